package com.calvonex.hybwg.m

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baidu.aip.activity.DetectActivity
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.base.dsp_m_x
import com.calvonex.hybwg.basic.base.dsp_m_y
import com.calvonex.hybwg.basic.base.dsp_m_z
import com.calvonex.hybwg.basic.base.dsp_x
import com.calvonex.hybwg.basic.bean.Service
import com.calvonex.hybwg.basic.bean.ServiceMaps
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.m.activity.FacilitiesActivity
import com.calvonex.hybwg.m.activity.OutDoorMapActivity
import com.calvonex.hybwg.m.activity.VideoPlayerActivity
import com.calvonex.hybwg.m.activity.VolunteerActivity
import com.calvonex.hybwg.m.fragment.ExhibitionDetailFragment
import com.calvonex.hybwg.m.fragment.NewsFragment
import com.othershe.nicedialog.NiceDialog
import museumserver.MuseumData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import smart.hengda.com.mudule.aiui.ui.AIUIActivity
import smart.hengda.com.mudule.aiui.ui.SerToiletMapActivity
import smart.hengda.com.mudule.aiui.ui.ServicesMapActivity
import java.io.File

class HomeTest : MainBase() {

    private fun MainActivity.view(id: Int) = findViewById<View>(id)

    private fun MainActivity.list(): RecyclerView {
        idle(300)
        return findViewById<RecyclerView>(R.id.recyclerView).also { idleUntil("recommendations") { it.childCount > 0 } }
    }

    @Test
    fun recommendationOpensItsDetailAndClosingBringsTheButtonsBack() {
        val a = main()
        val list = a.list()
        assertEquals(MuseumData.exhibitions.count { it.type == 2 }, list.adapter!!.itemCount)
        tap(list.getChildAt(0))
        val detail = a.topFragment as ExhibitionDetailFragment
        assertEquals(5, detail.arguments!!.getInt("ExhibitionDetailFragment:ID"))
        assertEquals(View.GONE, a.view(R.id.btn_video_player).visibility)
        idleUntil("detail") { sent().any { it.startsWith("Model.StartToExhibits(") } }
        tap(detail.view!!.findViewById(R.id.iv_close))
        assertTrue(a.topFragment is NewsFragment)
        assertEquals(View.VISIBLE, a.view(R.id.btn_video_player).visibility)
        assertEquals(View.VISIBLE, a.view(R.id.iv_gif_tips).visibility)
    }

    @Test
    fun emptyRecommendationsShowTheEmptyView() {
        val all = MuseumData.exhibitions
        MuseumData.exhibitions = all.filter { it.type == 1 }
        try {
            val row = main().list().getChildAt(0)
            assertEquals(1, ArrayList<View>().also { row.findViewsWithText(it, "暂无数据", View.FIND_VIEWS_WITH_TEXT) }.size)
        } finally {
            MuseumData.exhibitions = all
        }
    }

    @Test
    fun deviceDialogStoresAKnownNumberOnly() {
        dsp_id = 2
        File(Environment.getExternalStorageDirectory(), "HD_HYBWG_RES/video/3.mp4").apply { parentFile!!.mkdirs(); createNewFile() }
        val a = main()
        val news = a.topFragment as NewsFragment
        a.findViewById<View>(R.id.textView).performLongClick()
        idle()
        val dialog = news.childFragmentManager.fragments.filterIsInstance<NiceDialog>().single()
        val v = dialog.view!!
        val num = v.findViewById<EditText>(R.id.et_num)
        assertEquals("2", num.text.toString())
        assertEquals("版本号：V-1.0", v.findViewById<TextView>(R.id.tv_version).text.toString())

        num.setText("")
        tap(v.findViewById(R.id.btn_confirm))
        assertEquals("请输入有效编号", toast())
        num.setText("9")
        tap(v.findViewById(R.id.btn_confirm))
        idleUntil("refusal") { toast() == "导视屏编号9不存在" }
        assertEquals(2, dsp_id)
        assertEquals(-1, dsp_floor)
        tap(a.view(R.id.btn_video_player))
        assertNull(started())

        num.setText("3")
        tap(v.findViewById(R.id.btn_confirm))
        idleUntil("position") { toast() == "设置成功" }
        assertEquals(listOf<Any>(3, 3, "240", "24.0", "13.5", "30.0"), listOf<Any>(dsp_id, dsp_floor, dsp_x, dsp_m_x, dsp_m_y, dsp_m_z))
        assertTrue(news.childFragmentManager.fragments.none { it is NiceDialog })
        tap(a.view(R.id.btn_video_player))
        assertTrue(started()!!.getStringExtra(VideoPlayerActivity.URL)!!.endsWith("/HD_HYBWG_RES/video/3.mp4"))
    }

    @Test
    fun facilityShortcutsOpenTheirMaps() {
        val a = main()
        for ((id, name) in listOf(R.id.iv_guide to "导览驿站", R.id.iv_fuwutai to "服务台", R.id.iv_dianti to "无障碍电梯",
                R.id.iv_futi to "电梯", R.id.iv_coffee to "咖啡厅")) {
            tap(a.view(id))
            var next: android.content.Intent? = null
            idleUntil(name) { next = started(); next != null }
            assertEquals(ServicesMapActivity::class.java.name, next!!.component!!.className)
            assertEquals(name, (next!!.getSerializableExtra(ServicesMapActivity.SERVICES) as Service).name)
            assertEquals(3, (next!!.getSerializableExtra(ServicesMapActivity.MAPS) as ServiceMaps).maps.size)
        }
        tap(a.view(R.id.iv_wc))
        var next: android.content.Intent? = null
        idleUntil("washroom") { next = started(); next != null }
        assertEquals(SerToiletMapActivity::class.java.name, next!!.component!!.className)
        assertEquals(MuseumData.toilets.size, (next!!.getSerializableExtra(SerToiletMapActivity.SERVICES_TOILET) as Toilets).list.size)
        tap(a.view(R.id.iv_all))
        assertEquals(FacilitiesActivity::class.java.name, started()!!.component!!.className)
        tap(a.view(R.id.iv_outdoor))
        assertEquals(OutDoorMapActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun bottomButtonsNeedTheirPermissions() {
        val a = main()
        tap(a.view(R.id.bottom_1))
        val ask = shadowOf(a).lastRequestedPermission
        assertTrue(RECORD_AUDIO in ask.requestedPermissions)
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals("请赋予相关权限", toast())
        assertTrue(generateSequence { started() }.all { it.component == null })

        shadowOf(app).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE)
        tap(a.view(R.id.bottom_1))
        val voice = started()!!
        assertEquals(AIUIActivity::class.java.name, voice.component!!.className)
        assertEquals(1, voice.getIntExtra("AIUIActivity:TYPE", 0))
        tap(a.view(R.id.bottom_2))
        assertEquals(DetectActivity::class.java.name, started()!!.component!!.className)
        tap(a.view(R.id.bottom_3))
        assertEquals(VolunteerActivity::class.java.name, started()!!.component!!.className)
    }
}
