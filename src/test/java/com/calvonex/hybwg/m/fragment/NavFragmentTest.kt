/*
 * Tests NavFragment's route view. From an exhibition it draws each step with DrawLine. From the
 * services map or the toilet map it uses Restart.NewNav, carrying toilet counts on the step they
 * belong to. Every route goes through the steps list, the floor buttons and the QR code. Closing
 * returns to the screen that opened the route. A final test swaps the API service through
 * reflection to make the server answer a one-step route.
 */
package com.calvonex.hybwg.m.fragment

import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.RouteInfoBean
import com.calvonex.hybwg.basic.bean.RouteInfoBeanParent
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.api.ApiResponse
import com.calvonex.hybwg.basic.repository.api.ApiService
import com.calvonex.hybwg.m.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage
import java.lang.reflect.Proxy

class NavFragmentTest : RouteKiosk() {

    /**
     * Floors 1 to 3 map to the three button ids; any other floor throws on the index.
     */
    private fun navButton(floor: Int): TextView =
        main.findViewById(listOf(R.id.nav_floor_rb_1, R.id.nav_floor_rb_2, R.id.nav_floor_rb_3)[floor - 1])

    private fun steps(): RecyclerView = top(R.id.recyclerView)

    /**
     * Serialises a step with Gson so it can be compared with the JSON inside a sent command.
     */
    private fun step(i: Int) = Gson().toJson(steps().items()[i] as RouteInfoBean)

    @Test
    fun fromAnExhibitionTheRouteStepsGoToUnityStepByStep() {
        dsp_id = 1
        startMain()
        tap(homeList().row(1))
        idleUntil("detail") { sent().last() == "Model.isExhibits(false)" }
        tap(top(R.id.tv_nav))
        assertTrue(main.topFragment is NavFragment)
        idleUntil("route") { steps().count() == 4 }
        // From point 1 the route runs from floor 1 to the elevator, up to floor 3 and on to the
        // exhibition.
        assertEquals(listOf("您的位置（1层）", "1层电梯", "3层电梯", "近代服饰特展"), steps().items().map { (it as RouteInfoBean).my })
        // Opening the route draws its first step.
        assertEquals("ModelController.DrawLine(${step(0)})", sent().last())
        // Only the route's floors, 1 and 3, are enabled, and floor 1 shows the checked colour.
        assertEquals(listOf(true, false, true), (1..3).map { navButton(it).isEnabled })
        assertEquals(main.getColor(R.color.app_floor_btn_checked_text), navButton(1).currentTextColor)
        assertTrue(shown(R.id.qr_container))
        val qr = (main.findViewById<ImageView>(R.id.iv_qr).drawable as BitmapDrawable).bitmap
        // Reads the QR bitmap's pixels and decodes them with ZXing to get the route page URL.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        assertEquals("${server}page/route_1_e6.html",
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)

        // The first and the last step are not tapped through; a middle one is.
        val sentBefore = sent().size
        tap(steps().row(0).findViewById(R.id.tv_my))
        tap(steps().row(3).findViewById(R.id.tv_my))
        // Taps on the first and the last step add no command.
        assertEquals(sentBefore, sent().size)
        tap(steps().row(1).findViewById(R.id.tv_my))
        assertEquals("ModelController.DrawLine(${step(1)})", sent().last())
        busReady()
        // The floor 3 button draws step 2, the route's first step on floor 3.
        tap(navButton(3))
        assertEquals("ModelController.DrawLine(${step(2)})", sent().last())

        val before = sent().size
        tap(top(R.id.iv_close))
        // Close first sends CloseLine(-1), then returns to the detail and hides the floor buttons
        // and the QR panel.
        assertEquals("ModelController.CloseLine(-1)", sent()[before])
        assertTrue(main.topFragment is ExhibitionDetailFragment)
        assertFalse(shown(R.id.nav_floor_container))
        assertFalse(shown(R.id.qr_container))
    }

    @Test
    fun aServiceFromTheServicesMapIsNavigatedAndResetOnClose() {
        dsp_id = 1
        startMain()
        EventBus.getDefault().post(AIUIServicesMassage("咖啡厅", 110, 0, 0, 0, 0, 1, 0, 0))
        idleUntil("route") { main.topFragment is NavFragment && steps().count() == 4 }
        assertEquals("咖啡厅", (steps().items()[3] as RouteInfoBean).my)
        // A service route sends Restart.NewNav instead of DrawLine.
        assertEquals("Restart.NewNav(${step(0)})", sent().last())
        busReady()
        tap(navButton(2))
        // The floor 2 button draws step 2.
        assertEquals("Restart.NewNav(${step(2)})", sent().last())

        tap(top(R.id.iv_close))
        // Closing a service route sends Restart.BackToStart and returns home.
        assertEquals("Restart.BackToStart()", sent().last())
        assertTrue(main.topFragment is NewsFragment)
        assertTrue(shown(R.id.btn_video_player))
    }

    @Test
    fun aToiletFromTheToiletMapCarriesTheCountsShownThereToItsLastLeg() {
        dsp_id = 1
        startMain()
        EventBus.getDefault().post(AIUIServicesMassage("厕所", 3, 2, 5, 6, 8, 0, 1, 2))
        idleUntil("route") { main.topFragment is NavFragment && steps().count() == 4 }
        // The first step carries -1 and 0 placeholders instead of the counts.
        assertTrue(sent().last().contains("\"man_use\":-1,\"man_all\":0,\"woman_use\":-1,"))
        tap(steps().row(2).findViewById(R.id.tv_my))
        // The event's numbers reach this step's JSON as man_use 2, man_all 6, woman_use 5,
        // woman_all 8, man_all_bc 2 and man_use_bc 1.
        assertTrue(sent().last().contains("\"man_use\":2,\"man_all\":6,\"woman_use\":5,\"woman_all\":8,\"man_all_bc\":2,\"man_use_bc\":1}"))
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun aRouteOfOneStepCarriesTheCountsOnIt() {
        dsp_id = 1
        // Reads the static mApiService so it can be wrapped and then put back in finally.
        val field = HttpManager::class.java.getDeclaredField("mApiService").apply { isAccessible = true }
        val api = field.get(null) as ApiService
        // The server answers the route's last step only
        field.set(null, Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, m, args ->
            val answer = m.invoke(api, *args.orEmpty())
            // Only loadRouteInfosNew is changed: its answer keeps just the last step.
            if (m.name != "loadRouteInfosNew") answer
            else (answer as Observable<ApiResponse<RouteInfoBeanParent>>).doOnNext { it.data!!.data = it.data!!.data.takeLast(1) }
        })
        try {
            startMain()
            EventBus.getDefault().post(AIUIServicesMassage("厕所", 3, 2, 5, 6, 8, 0, 1, 2))
            idleUntil("route") { main.topFragment is NavFragment && steps().count() == 1 }
            // With a single step, the counts ride on that step's own command.
            assertTrue(sent().last().contains("\"man_use\":2,\"man_all\":6,\"woman_use\":5,\"woman_all\":8,\"man_all_bc\":2,\"man_use_bc\":1}"))
        } finally {
            field.set(null, api)
        }
    }

    @Test
    fun anErrorToastsAndCloses() {
        startMain()
        EventBus.getDefault().post(AIUIServicesMassage("咖啡厅"))
        // In this test the route request ends in an error toast, and the home fragment stays on
        // top.
        idleUntil("error") { toast() != null }
        assertEquals("导视屏编号-1不存在", toast())
        assertTrue(main.topFragment is NewsFragment)
    }
}
