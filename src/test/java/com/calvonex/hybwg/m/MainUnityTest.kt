package com.calvonex.hybwg.m

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_m_x
import com.calvonex.hybwg.basic.base.dsp_m_y
import com.calvonex.hybwg.basic.base.dsp_m_z
import com.calvonex.hybwg.basic.widget.LoadingDialog
import com.calvonex.hybwg.m.activity.MediaActivity
import com.calvonex.hybwg.m.fragment.ExhibitionDetailFragment
import com.calvonex.hybwg.m.fragment.ExhibitionFragment
import com.calvonex.hybwg.m.fragment.NewsFragment
import com.calvonex.hybwg.m.fragment.RouteFragment
import com.calvonex.smart.anyang.m.util.RxBus
import com.othershe.nicedialog.NiceDialog
import museumserver.MuseumServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class MainUnityTest : MainBase() {

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun floorScenesSwitchTheFragmentsAndButtons() {
        val a = main()
        a.unity("unity_show_floor")
        assertTrue(a.topFragment is RouteFragment)
        assertTrue(!a.shown(R.id.btn_video_player) && !a.shown(R.id.iv_gif_tips))

        a.unity("unity_show_floor_detail", 2)
        val tabs = a.topFragment as ExhibitionFragment
        assertEquals(2, tabs.arguments!!.getInt("ExhibitionFragment:ID"))
        assertTrue(!a.shown(R.id.floor_container))
        idle(2000)
        assertTrue(a.shown(R.id.floor_container) && a.shown(R.id.tv_findme))

        a.unity("unity_back_show_floor")
        assertTrue(a.topFragment is RouteFragment)
        assertTrue(!a.shown(R.id.floor_container))
        assertEquals(-1, a.current_floor)

        a.unity("unity_back_show_main")
        assertTrue(a.topFragment is NewsFragment)
        assertTrue(a.shown(R.id.btn_video_player) && a.shown(R.id.iv_gif_tips))
    }

    @Test
    fun markersOpenTheExhibitionAndItsPanorama() {
        val a = main()
        a.unity("unity_exhibition_mark_click", 1)
        val detail = a.topFragment as ExhibitionDetailFragment
        assertEquals(1, detail.arguments!!.getInt("ExhibitionDetailFragment:ID"))
        idleUntil("exhibition 1") { sent().any { it.startsWith("ModelController.ExhibitInformation(") } }
        a.unity("unity_exhibition_detail_mark_click")
        idle()
        val media = started()!!
        assertEquals(MediaActivity::class.java.name, media.component!!.className)
        assertTrue(media.getStringExtra(MediaActivity.URL)!!.endsWith("/page/panorama_1.html"))
    }

    @Test
    fun sendToPhoneShowsTheServersQrCodeOrItsError() {
        val a = main()
        a.unity("unity_send_to_phone")
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog && ShadowDialog.getLatestDialog().isShowing)
        var dialog: NiceDialog? = null
        idleUntil("qr dialog") { dialog = a.supportFragmentManager.fragments.filterIsInstance<NiceDialog>().firstOrNull(); dialog != null }
        assertTrue(!ShadowDialog.getShownDialogs().first { it is LoadingDialog }.isShowing)
        val view = dialog!!.view!!
        assertEquals("打开微信扫一扫将路线发送至手机", view.findViewById<TextView>(R.id.tv_desc).text)
        val qr = view.findViewById<ImageView>(R.id.iv_qr)
        idleUntil("qr image") { qr.glided() == server + "img/qrcode.png" }
        tap(view.findViewById(R.id.iv_close))
        assertTrue(a.supportFragmentManager.fragments.none { it is NiceDialog })

        MuseumServer.maintenance = true
        try {
            a.unity("unity_send_to_phone")
            idleUntil("error") { toast() == "服务器维护中，请稍后再试" }
        } finally {
            MuseumServer.maintenance = false
        }
        assertTrue(a.supportFragmentManager.fragments.none { it is NiceDialog })
    }

    @Test
    fun appCallsReachUnity() {
        val a = main()
        a.app_show_route("r")
        a.app_close_route()
        a.app_toggle_floor("t")
        a.app_button_toggle_floor("b")
        a.app_button_toggle_floor_for_best("best")
        a.app_button_toggle_floor_for_active("act")
        a.app_back_to_exhibition_list()
        a.app_close_active_markers()
        a.app_send_route_info("line")
        a.app_send_route_info_from_aiui("nav")
        a.closeNav_from_aiui()
        a.closeNav(2)
        a.app_set_checked_active("7")
        a.app_start_exhibition_from_home("e1", 2, "http://x/pano")
        a.app_start_exhibition_from_home("e2", 1, null)
        a.app_back_to_home_from_exhibition()
        a.app_start_exhibition_from_home("e3", 1, "")
        a.app_open_detail("d", 2, "http://x/pano")
        assertEquals(listOf("WayLine.ParseJson(r)", "WayLine.CloseWayLine()", "FloorPanel.FButtonClick(t)",
                "FPanel.FloorButtonClick(b)", "FPanel.ShowExhibitionNum(best)", "FPanel.ShowActivie(act)",
                "ModelController.ReturnFloor()", "ModelController.CloseActivity()", "ModelController.DrawLine(line)",
                "Restart.NewNav(nav)", "Restart.BackToStart()", "ModelController.CloseLine(2)", "ModelController.ActivityClick(7)",
                "Model.StartToExhibits(e1)", "Model.isExhibits(true)", "Model.CloseLineModelController(e2)", "Model.isExhibits(false)",
                "Model.BackToStart()", "Model.StartToExhibits(e3)", "Model.isExhibits(false)",
                "ModelController.ExhibitInformation(d)", "Model.isExhibits(true)"), sent())
        val tv3d = a.findViewById<TextView>(R.id.tv_3d)
        assertEquals("全景", tv3d.text.toString())
        tv3d.performClick()
        assertEquals("http://x/pano", started()!!.getStringExtra(MediaActivity.URL))
    }

    @Test
    fun floorButtonsAndFindMePostTheFloorAndShowThePosition() {
        dsp_floor = 2
        dsp_m_x = "24.0"
        dsp_m_y = "9.0"
        dsp_m_z = "30.0"
        val a = main()
        val posts = mutableListOf<Any>()
        val sub = RxBus.mBus.subscribe { posts += it }
        try {
            a.handleFloorStatus(1, true, true, true)
            tap(a.findViewById(R.id.floor_rb_3))
            tap(a.findViewById(R.id.tv_findme))
            assertEquals(listOf<Any>(3, 2), posts)
            assertEquals(2, a.current_floor)
            idle(1400)
            assertTrue(sent().none { it.startsWith("ModelController.ShowSelfPoint") })
            idle(100)
            assertTrue("ModelController.ShowSelfPoint(24.0,9.0,30.0,2)" in sent())

            dsp_m_x = ""
            tap(a.findViewById(R.id.tv_findme))
            assertEquals("无法获取导视屏位置", toast())
        } finally {
            sub.dispose()
        }
    }
}
