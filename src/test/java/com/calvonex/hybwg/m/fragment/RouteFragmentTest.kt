/*
 * Checks RouteFragment's route list on MainActivity through RouteKiosk's helpers. Unity's floor
 * call opens the fragment and the test waits for the server's two routes. A tap on a row's button
 * must send the matching WayLine message to Unity and switch the button between its two captions.
 * A second test starts MuseumServer in maintenance and expects the server's message as a toast and
 * an empty list.
 */
package com.calvonex.hybwg.m.fragment

import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.calvonex.hybwg.basic.bean.RecommendRouteBean
import com.calvonex.hybwg.m.R
import org.junit.Assert.assertEquals
import org.junit.Test
import museumserver.MuseumServer

class RouteFragmentTest : RouteKiosk() {

    @Test
    fun routesLoadAndATapShowsThenClosesTheRoute() {
        startMain()
        unity("unity_show_floor")
        val f = main.topFragment as RouteFragment
        val list = f.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The routes load asynchronously, so the test polls until the adapter reports two items,
        // meaning both routes are bound.
        idleUntil("routes") { list.count() == 2 }
        val first = list.row(0)
        assertEquals("精品速览", first.findViewById<TextView>(R.id.tv_title).text.toString())
        val btn = first.findViewById<Button>(R.id.btn_route)
        tap(btn)
        // The expected message embeds the first row's bean as Gson serializes it, so any change to
        // RecommendRouteBean's fields changes this string with it.
        assertEquals("WayLine.ParseJson(${Gson().toJson(list.items()[0] as RecommendRouteBean)})", sent().last())
        assertEquals("关闭路线", list.row(0).findViewById<Button>(R.id.btn_route).text.toString())
        tap(list.row(0).findViewById<Button>(R.id.btn_route))
        assertEquals("WayLine.CloseWayLine()", sent().last())
        assertEquals("查看路线", list.row(0).findViewById<Button>(R.id.btn_route).text.toString())
    }

    @Test
    fun aServerErrorToastsItsMessage() {
        // This is set before startMain so the very first load fails; closeMain in RouteKiosk turns
        // maintenance off again after the test.
        MuseumServer.maintenance = true
        startMain()
        unity("unity_show_floor")
        idleUntil("error") { toast() != null }
        assertEquals("服务器维护中，请稍后再试", toast())
        assertEquals(0, (main.topFragment as RouteFragment).view!!.findViewById<RecyclerView>(R.id.recyclerView).count())
    }
}
