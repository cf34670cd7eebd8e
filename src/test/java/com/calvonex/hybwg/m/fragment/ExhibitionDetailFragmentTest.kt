/*
 * Tests the exhibition detail screen opened from the permanent tab of floor 1 and from the second
 * row of the home list. It checks the texts, image, commands and media intents. It also checks
 * that closing returns either to the list, with the floor panel back and the 3D entry hidden, or
 * to home, with the video button back.
 */
package com.calvonex.hybwg.m.fragment

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.hybwg.m.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExhibitionDetailFragmentTest : RouteKiosk() {

    @Test
    fun fromTheListTheDetailShowsTheExhibitionAndClosesBackToTheList() {
        startMain()
        openFloor(1)
        tap(tab(R.id.rb_normal))
        idleUntil("permanent") { list().count() == 2 }
        tap(list().row(0))
        // The list path ends its commands with isExhibits(true); the home path ends with false.
        idleUntil("detail") { sent().last() == "Model.isExhibits(true)" }
        assertEquals("古代青铜器展", text(R.id.tv_title))
        assertEquals("展览时间:常设展览", text(R.id.tv_time))
        assertEquals("展览地点:博物馆1层", text(R.id.tv_address))
        assertEquals("古代青铜器展位于博物馆1层1号展厅。\n\n展品2件。", text(R.id.tv_content).trim())
        // The image loads asynchronously, so the test waits until a bitmap is set.
        idleUntil("image") { top<ImageView>(R.id.iv_img).drawable is BitmapDrawable }
        // The exhibition's id, icon, position and floor are sent as one JSON argument.
        assertTrue(sent().contains("ModelController.ExhibitInformation({\"exhibition_id\":1,\"icon_selected\":\"${server}img/icon_on_1.png\"," +
                "\"m_x\":\"12.0\",\"m_y\":\"4.5\",\"m_z\":\"16.0\",\"floor\":1})"))
        tap(top(R.id.iv_video))
        assertEquals(".activity.MediaActivity ${server}video/exhibition_1.mp4", started())
        assertEquals("全景", main.findViewById<TextView>(R.id.tv_3d).text.toString())
        tap(main.findViewById(R.id.tv_3d))
        assertEquals(".activity.MediaActivity ${server}page/panorama_1.html", started())
        // Unity's mark on the exhibition opens the panorama too.
        busReady()
        unity("unity_exhibition_detail_mark_click")
        assertEquals(".activity.MediaActivity ${server}page/panorama_1.html", started())

        val before = sent().size
        tap(top(R.id.iv_close))
        // The list shown again reports its floor after the detail is closed.
        assertEquals("ModelController.ReturnFloor()", sent()[before])
        assertTrue(main.topFragment is ExhibitionFragment)
        // Back on the list, the floor panel shows again and the 3D entry is hidden.
        assertTrue(shown(R.id.floor_container))
        assertFalse(shown(R.id.tv_3d))
    }

    @Test
    fun fromHomeTheDetailStartsTheExhibitRouteAndClosesHome() {
        startMain()
        tap(homeList().row(1))
        idleUntil("detail") { sent().last() == "Model.isExhibits(false)" }
        assertEquals("近代服饰特展", text(R.id.tv_title))
        assertEquals("展览时间:临时展览", text(R.id.tv_time))
        // A temporary exhibition without video hides the video icon, the 3D entry and the main
        // video button.
        assertEquals(View.GONE, top<View>(R.id.iv_video).visibility)
        assertFalse(shown(R.id.tv_3d))
        assertFalse(shown(R.id.btn_video_player))
        // From home the route is started to exhibition 6 on floor 3.
        assertTrue(sent().contains("Model.StartToExhibits({\"exhibition_id\":6,\"icon_selected\":\"${server}img/icon_on_6.png\"," +
                "\"m_x\":\"15.0\",\"m_y\":\"13.5\",\"m_z\":\"33.0\",\"floor\":3})"))

        tap(top(R.id.iv_close))
        assertEquals("Model.BackToStart()", sent().last())
        assertTrue(main.topFragment is NewsFragment)
        // Closing to home brings the main video button back.
        assertTrue(shown(R.id.btn_video_player))
    }
}
