/*
 * Tests the exhibit detail screen reached two ways: from the best tab of floor 1, and from a voice
 * event on the home screen with dsp_id 1. It checks the texts and the banner image count. It
 * checks the commands sent, as sent() records them, and the media screens opened by the video and
 * 3D entries. It also checks navigation to the route and back, and which screen closing returns
 * to.
 */
package com.calvonex.hybwg.m.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.RouteInfoBean
import com.calvonex.hybwg.m.R
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import smart.hengda.com.mudule.aiui.event.AIUIMassageBean

class ExhibitDetailFragmentTest : RouteKiosk() {

    @Test
    fun fromTheBestTabTheDetailShowsTheExhibitAndClosesBackToTheList() {
        startMain()
        openFloor(1)
        tap(tab(R.id.rb_best))
        idleUntil("best") { list().count() == 3 }
        tap(list().row(0))
        // The detail's last command carries true when opened from a list and false when opened
        // from home, and the tests wait on it.
        idleUntil("detail") { sent().last() == "Model.isExhibits(true)" }
        assertEquals("曾侯乙编钟", text(R.id.tv_title))
        assertEquals("展览地点:博物馆1层古代青铜器展", text(R.id.tv_address))
        assertEquals("曾侯乙编钟，古代青铜器展展品。", text(R.id.tv_content).trim())
        // Exhibit 1 shows three banner images.
        assertEquals(3, top<Banner>(R.id.banner).childCount)
        // The exhibit's id, selected icon, position and floor are sent as one JSON argument.
        assertTrue(sent().contains("ModelController.ExhibitInformation({\"exhibition_id\":1,\"icon_selected\":\"${server}img/exhibit_icon_1.png\"," +
                "\"m_x\":\"13.0\",\"m_y\":\"4.5\",\"m_z\":\"17.0\",\"floor\":1})"))
        tap(top(R.id.iv_video))
        // Both media entries start MediaActivity with a server URL: the video file here and the
        // model page on the 3D tap.
        assertEquals(".activity.MediaActivity ${server}video/exhibit_1.mp4", started())
        assertEquals("展品", main.findViewById<TextView>(R.id.tv_3d).text.toString())
        tap(main.findViewById(R.id.tv_3d))
        assertEquals(".activity.MediaActivity ${server}page/model_1.html", started())

        // Counting commands before closing lets the assertion read the first command the close
        // causes, not only the last.
        val before = sent().size
        tap(top(R.id.iv_close))
        // The list shown again reports its floor after the detail is closed.
        assertEquals("ModelController.ReturnFloor()", sent()[before])
        assertTrue(main.topFragment is ExhibitionFragment)
    }

    @Test
    fun fromHomeTheDetailStartsTheExhibitRouteAndClosesHome() {
        dsp_id = 1
        startMain()
        // This event opens the detail straight from home and starts the route to the exhibit, with
        // exhibition_id 6 in the command.
        EventBus.getDefault().post(AIUIMassageBean(0, 7))
        idleUntil("detail") { sent().last() == "Model.isExhibits(false)" }
        assertEquals("刺绣旗袍", text(R.id.tv_title))
        assertEquals(1, top<Banner>(R.id.banner).childCount)
        // This exhibit has one banner image and no video, so the video icon is GONE.
        assertEquals(View.GONE, top<View>(R.id.iv_video).visibility)
        assertTrue(sent().any { it.startsWith("Model.StartToExhibits({\"exhibition_id\":6,") })
        // Navigation leads to the exhibit's hall; closing it comes back to the detail.
        tap(top(R.id.tv_nav))
        idleUntil("route") { main.topFragment is NavFragment && top<RecyclerView>(R.id.recyclerView).count() == 4 }
        assertEquals("刺绣旗袍", (top<RecyclerView>(R.id.recyclerView).items().last() as RouteInfoBean).my)
        tap(top(R.id.iv_close))
        // Closing the route fragment returns to the detail, which sends its mark again.
        idleUntil("detail again") { sent().last() == "Model.isExhibits(false)" }

        tap(top(R.id.iv_close))
        // Closing a detail opened from home sends BackToStart and brings back NewsFragment.
        assertEquals("Model.BackToStart()", sent().last())
        assertTrue(main.topFragment is NewsFragment)
    }
}
