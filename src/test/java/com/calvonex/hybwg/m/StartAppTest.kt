package com.calvonex.hybwg.m

import android.os.Looper
import android.widget.ImageView
import com.baidu.aip.FaceSDKManager
import com.baidu.aip.FaceTracker
import com.baidu.aip.face.Config
import com.bumptech.glide.Glide
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.BaseApp
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.util.CrashHandler
import com.luojilab.component.componentlib.router.ui.UIRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

class StartAppTest : KioskTest() {

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test
    fun appStartsTheKioskServices() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, BaseApp.instance)
        assertTrue(ShadowLog.getLogsForTag("QbSdk").isNotEmpty())
        assertTrue("app" in field(UIRouter.getInstance(), "hosts") as Set<*>)
        // CrashHandler is the default handler and hands crashes on to Bugly's.
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        assertSame(CrashHandler.getInstance(), handler)
        assertTrue(field(handler, "previousHandler")!!.javaClass.name.startsWith("com.tencent.bugly"))
        // The face SDK got Config's licence, refused it, and the tracker holds the thresholds.
        assertTrue(ShadowLog.getLogsForTag("FaceSDKManager").any { "${Config.licenseID} (${Config.licenseFileName}) refused" in it.msg })
        val tracker = FaceSDKManager.getInstance().getFaceTracker(app)
        assertEquals(FaceTracker.RESULT_LICENSE_REFUSED, tracker.track(ByteArray(0), 0, 0, null))
        mapOf("mBlurThr" to 0.5f, "mIllumThr" to 40f, "mCropFaceSize" to 400, "mPitchThr" to 10, "mMinFaceSize" to 100,
            "mNotFaceThr" to 0.6f, "mOccluThr" to 0.5f, "mCheckQuality" to true, "mVerifyLive" to false)
            .forEach { (name, value) -> assertEquals(name, value, field(tracker, name)) }
        // Glide keeps its request under its own id, so a view's own tag stays.
        val view = ImageView(app).apply { tag = "own" }
        Glide.with(app).load(null as String?).into(view)
        assertEquals("own", view.tag)
        assertNotNull(view.getTag(R.id.glideIndexTag))
        // The idle monitor was attached to the app and broadcasts its timeout.
        ActivityMonitor.get().update()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ActivityMonitor.MONITOR_TIMEOUT })
    }
}
