/*
 * Drives the face-detect screen under Robolectric, from camera preview to the member page. detect
 * opens the screen, fires the preview surface's creation callbacks and reads the private camera by
 * reflection so tests can feed it frames. face builds an opaque single-colour bitmap, which tests
 * hand straight to onFaceTracked. started waits on the main looper for the next activity launch,
 * and rows lays a list out so it can be read line by line.
 */
package com.baidu.aip.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.SurfaceView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.bean.VipInfo
import demo.face.aip.baidu.com.facesdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

class FaceDetectTest : KioskTest() {

    /** Opens the detect screen and brings its surface up, which starts the camera preview. */
    private fun detect(): Pair<DetectActivity, Camera> {
        val a = Robolectric.buildActivity(DetectActivity::class.java).setup().get()
        val sv = a.findViewById<SurfaceView>(R.id.sv_preview)
        shadowOf(sv).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(sv.holder) }
        return a to DetectActivity::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(a) as Camera
    }

    /**
     * OR-ing in 0xFF000000 sets full alpha, so 0xC0392B becomes 0xFFC0392B. In these tests that
     * colour opens the member page and grey 0x808080 brings up the tip dialog.
     */
    private fun face(rgb: Int) = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(rgb or 0xFF000000.toInt()) }

    private fun tip(a: DetectActivity) = a.findViewById<TextView>(R.id.tv_tip).text.toString()

    private fun dialog(a: DetectActivity) = a.supportFragmentManager.findFragmentByTag(TipDialog::class.java.name) as DialogFragment?

    private fun started(): Intent {
        var next: Intent? = null
        idleUntil("next screen") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    /** The texts of a list's rows, one list per line of the grid as laid out. */
    private fun rows(a: Activity, id: Int): List<List<String>> {
        val rv = a.findViewById<RecyclerView>(id)
        // Measuring and laying out at a fixed 600 by 4000 pixels gives children real positions.
        // Children sharing a top edge form one line, so six seats in a five-wide grid give a line
        // of five and a line of one.
        rv.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 600, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.groupBy { it.top }.values.map { line -> line.flatMap { texts(it) } }
    }

    /**
     * Collects TextView texts depth-first in child order. Leaves that are not TextViews add
     * nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** Member 1's page as the server holds it: profile, tickets, activities and seats five to a line under the movie. */
    private fun assertMemberPage(a: Activity) {
        // The three lists fill from server answers on other threads, so this waits until each has
        // rows.
        idleUntil("member sections") { listOf(R.id.rv_ticket, R.id.rv_active, R.id.rv_movie).all { rows(a, it).isNotEmpty() } }
        assertEquals(listOf("张三", "2023-03-15", "年卡会员"), listOf(R.id.tv_name, R.id.tv_time, R.id.tv_vip1).map { a.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf(listOf("2024-06-01", "普通门票"), listOf("2024-06-02", "丝路文物特展门票")), rows(a, R.id.rv_ticket))
        assertEquals(listOf("青铜器拓片体验", "丝路故事会"), rows(a, R.id.rv_active).map { it[1] })
        val movie = rows(a, R.id.rv_movie)
        assertEquals("文物里的中国", movie[0][1])
        // movie[0] is the line with the film title, and drop(1) leaves only the seat lines.
        assertEquals(listOf(listOf("5排6座", "5排7座", "5排8座", "5排9座", "5排10座"), listOf("6排6座")), movie.drop(1))
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun knownFaceOpensMemberPageWithServerRecords() {
        val (a, camera) = detect()
        assertTrue(shadowOf(camera).isPreviewing)
        // An empty 64-byte frame runs only the preview path, which puts the unauthorised tip on
        // screen.
        shadowOf(camera).invokePreviewCallback(ByteArray(64))
        assertEquals("人脸识别未授权", tip(a))
        // the refused tracker never hands a face on, so the face is given behind the check
        a.onFaceTracked(face(0xC0392B))
        val next = started()
        assertEquals(VipInfoActivity::class.java.name, next.component!!.className)
        assertTrue(a.isFinishing)
        assertMemberPage(Robolectric.buildActivity(VipInfoActivity::class.java, next).setup().get())
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeKioskOpensWideMemberPage() {
        val (a, _) = detect()
        a.onFaceTracked(face(0xC0392B))
        val next = started()
        assertEquals(VipInfoActivityL::class.java.name, next.component!!.className)
        // The extra carries token tk-1001. The member page loads the records checked next under
        // that token.
        assertEquals("tk-1001", (next.getSerializableExtra(VipInfoActivity.VIP_INFO) as VipInfo).api_token)
        assertMemberPage(Robolectric.buildActivity(VipInfoActivityL::class.java, next).setup().get())
    }

    @Test
    fun unknownFaceShowsTipWhoseButtonsWork() {
        val (a, camera) = detect()
        a.onFaceTracked(face(0x808080))
        idleUntil("tip dialog") { dialog(a) != null }
        // While the dialog is up, a frame shows the face-the-camera tip instead of the
        // unauthorised one.
        shadowOf(camera).invokePreviewCallback(ByteArray(64))
        assertEquals("请正对摄像头", tip(a))
        // try again: the dialog goes and frames are tracked again
        dialog(a)!!.view!!.findViewById<View>(R.id.tv_vip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog(a))
        shadowOf(camera).invokePreviewCallback(ByteArray(64))
        assertEquals("人脸识别未授权", tip(a))
        assertFalse(a.isFinishing)
        a.onFaceTracked(face(0x808080))
        idleUntil("tip dialog again") { dialog(a) != null }
        // The exit button finishes the screen and starts no other activity.
        dialog(a)!!.view!!.findViewById<View>(R.id.tv_exit).performClick()
        assertTrue(a.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun idleTimeoutClosesDetect() {
        val (a, _) = detect()
        // With no touch, the screen lasts 59 idle seconds and closes at the 60th.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.isFinishing)
    }
}
