/*
 * Covers shared rules of the basic layer. These are settings stored in the default shared
 * preferences, the guard that drops rapid repeat clicks, the cache that prefers the network but
 * falls back to the last saved answer, and the idle timeout that closes a screen. Preferences
 * start empty because the base class clears them after every test.
 */
package com.calvonex.hybwg.basic

import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.IS_DEBUG_SCREEN
import com.calvonex.hybwg.basic.base.MIN_CLICK_DELAY_TIME
import com.calvonex.hybwg.basic.base.WIFI_SSID
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.base.lastClickTime
import com.calvonex.hybwg.basic.repository.CacheDataMapper
import com.calvonex.hybwg.basic.repository.CacheResultMapper
import com.calvonex.hybwg.basic.repository.api.ApiResponse
import com.calvonex.hybwg.basic.repository.cache.RxCache
import com.calvonex.hybwg.basic.repository.cache.stategy.CacheStrategy
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.m.activity.FacilitiesActivity
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class BasicRulesTest : KioskTest() {

    @Test
    fun settingsRoundTripThroughThePreferences() {
        assertEquals(-1, dsp_id)
        assertEquals("EXHIBIT_WIFI", WIFI_SSID)
        assertFalse(IS_DEBUG_SCREEN)
        dsp_id = 12
        WIFI_SSID = "Hall-2"
        IS_DEBUG_SCREEN = true
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertEquals(12, prefs.getInt("DSP_ID", 0))
        assertEquals("Hall-2", prefs.getString("WIFI_SSID", ""))
        // Reading after a direct preference write shows the settings read through to the
        // preferences each time rather than holding a copy.
        prefs.edit().putInt("DSP_ID", 3).commit()
        assertEquals(3, dsp_id)
        assertTrue(IS_DEBUG_SCREEN)
    }

    @Test
    fun clicksWithinTheMinimumDelayAreDropped() {
        lastClickTime = 0L // process-wide, as at a fresh start
        var passed = 0
        val button = View(RuntimeEnvironment.getApplication())
        button.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) { passed++ }
        })
        button.performClick()
        // This click comes within MIN_CLICK_DELAY_TIME of the first and is dropped.
        button.performClick()
        assertEquals(1, passed)
        // Moving the stored time back by the whole delay makes the next click look as if the delay
        // had passed.
        lastClickTime -= MIN_CLICK_DELAY_TIME // the delay has gone by
        button.performClick()
        assertEquals(2, passed)
    }

    @Test
    fun firstRemoteCachesTheAnswerAndFallsBackToIt() {
        val type = object : TypeToken<List<String>>() {}.type
        // load expects the callback to have run exactly once by the time subscribe returns, since
        // single() throws otherwise.
        fun load(key: String, remote: ApiResponse<List<String>>): String {
            val got = Got<List<String>>()
            Observable.just(remote).map(CacheDataMapper<List<String>>())
                .compose(RxCache.getDefault().transformObservable<List<String>>(key, type, CacheStrategy.firstRemote()))
                .map(CacheResultMapper()).subscribe(HttpSubscriber(got, Screen().reg))
            return got.seen.single()
        }
        assertEquals("ok [1F]", load("floors", ApiResponse(1, "success", listOf("1F"))))
        assertEquals("ok [1F, 2F]", load("floors", ApiResponse(1, "success", listOf("1F", "2F"))))
        // The failed answer for floors is replaced by the last saved success, [1F, 2F]. halls has
        // nothing saved, so the server's code and message come through as 500|message.
        assertEquals("ok [1F, 2F]", load("floors", ApiResponse(500, "服务器繁忙", null)))
        assertEquals("500|服务器繁忙", load("halls", ApiResponse(500, "服务器繁忙", null)))
    }

    @Test
    fun idleKioskClosesTheScreenOnceAndTouchesPutItOff() {
        // A TestScheduler that is never triggered keeps the screen's load pending, so only the
        // idle timer acts.
        RxJavaPlugins.setIoSchedulerHandler { TestScheduler() } // the screen's load stays pending
        val screen = Robolectric.buildActivity(FacilitiesActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(59))
        val t = SystemClock.uptimeMillis()
        // The touch at 59 seconds restarts the countdown. Another 59 seconds leave the screen
        // open, and it closes within the next 2, about 60 seconds after the touch.
        screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
        looper.idleFor(Duration.ofSeconds(59))
        assertFalse(screen.isFinishing)
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(screen.isFinishing)
        val app = RuntimeEnvironment.getApplication()
        // Exactly one timeout broadcast shows the timer fired once.
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == ActivityMonitor.MONITOR_TIMEOUT })
    }
}
