package com.calvonex.hybwg.m

import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.res.Configuration
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calvonex.hybwg.m.fragment.NewsFragment
import com.calvonex.hybwg.m.fragment.RouteFragment
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class MainScreenTest : MainBase() {

    private fun player() = ShadowLog.getLogsForTag("UnityPlayer").map { it.msg }

    private fun touch(a: MainActivity, action: Int) {
        val t = SystemClock.uptimeMillis()
        a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, 10f, 0))
    }

    @Test
    fun unityViewGetsTheActivityEventsUnderTheNewsRoot() {
        val controller = open(MainActivity::class.java)
        val a = controller.get()
        assertTrue(a.findViewById<ViewGroup>(R.id.unity_container).getChildAt(0) is UnityPlayer)
        assertTrue(a.topFragment is NewsFragment)
        val frame = a.findViewById<ImageView>(R.id.frame_imageview)
        assertEquals(R.drawable.common_frame_right, shadowOf(frame.drawable).createdFromResId)
        assertEquals(5, frame.drawable.level)

        val before = player().size
        controller.pause().resume()
        a.onWindowFocusChanged(false)
        a.onConfigurationChanged(Configuration(a.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        a.onLowMemory()
        a.onTrimMemory(TRIM_MEMORY_RUNNING_LOW)
        a.onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL)
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(0L, "ab", 0, 0))
        touch(a, MotionEvent.ACTION_DOWN)
        assertEquals(listOf("pause", "resume", "windowFocusChanged(false)", "configurationChanged(orientation=2)",
                "lowMemory", "lowMemory", "injectEvent(key 29, action 0)", "injectEvent(key 29, action 1)",
                "injectEvent(key 0, action 2)", "injectEvent(motion action 0)"), player().drop(before))
        assertTrue(a.topFragment is NewsFragment)
    }

    @Test
    fun idleTimeoutResetsUnityUnlessHomeIsShowing() {
        val a = main()
        a.unity("unity_show_floor")
        a.showFloorButtons()
        a.handleNavFloorStatus(1, true, true, true)
        val reset = "Restart.BackToStart()"
        idle(50_000)
        touch(a, MotionEvent.ACTION_DOWN)
        touch(a, MotionEvent.ACTION_UP)
        idle(50_000)
        assertTrue(a.topFragment is RouteFragment)
        assertTrue(reset !in sent())
        idle(11_000)
        assertEquals(1, sent().count { it == reset })
        assertEquals(View.GONE, a.findViewById<View>(R.id.floor_container).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.nav_floor_container).visibility)
        assertTrue(a.topFragment is NewsFragment)

        touch(a, MotionEvent.ACTION_UP)
        idle(61_000)
        assertEquals(1, sent().count { it == reset })
    }
}
