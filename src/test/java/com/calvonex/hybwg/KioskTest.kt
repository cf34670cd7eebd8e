package com.calvonex.hybwg

import android.os.Looper
import android.view.View
import com.bumptech.glide.request.target.ViewTarget
import com.calvonex.hybwg.basic.BaseApp
import com.calvonex.hybwg.basic.base.lastClickTime
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.smart.anyang.m.util.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import museumserver.MuseumServer
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Base of the Robolectric tests. The museum server stand-in runs on loopback and museum.server
 * points HttpManager at it. Android gives each app start a fresh process, while Robolectric keeps
 * static state between tests, so the process-wide values the app sets once are cleared after each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class KioskTest {
    companion object {
        val server: String by lazy {
            val port = MuseumServer.start(0).address.port
            "http://127.0.0.1:$port/".also { System.setProperty("museum.server", it) }
        }
    }

    @Before
    fun pointAtServer() {
        server
        // AppConfig's settings keep the app that first read them: point them at this test's app
        Class.forName("com.calvonex.hybwg.basic.base.AppConfigKt").declaredFields.filter { it.name.endsWith("\$delegate") }.forEach {
            val setting = it.apply { isAccessible = true }.get(null)
            setting.javaClass.getDeclaredField("context").apply { isAccessible = true }.set(setting, BaseApp.instance)
        }
    }

    @After
    fun clearProcess() {
        // answers still on their way reach this test's screens, not the next test's
        val client = HttpManager::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(null) as OkHttpClient
        idleUntil("answers in flight") { client.dispatcher().runningCallsCount() == 0 }
        Thread.sleep(50)
        idle()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().clear().commit()
        clearStatic(ViewTarget::class.java, "tagId", null)
        clearStatic(ViewTarget::class.java, "isTagUsedAtLeastOnce", false)
        clearStatic(EventBus::class.java, "defaultInstance", null)
        val delegate = BaseApp::class.java.getDeclaredField("instanceDelegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("value").apply { isAccessible = true }.set(delegate, null)
        RxJavaPlugins.reset()
        // screens a test left open would still hear the bus
        @Suppress("UNCHECKED_CAST")
        val groups = RxBus::class.java.getDeclaredField("cdHashMap").apply { isAccessible = true }.get(RxBus) as HashMap<String, CompositeDisposable>
        groups.values.forEach { it.dispose() }
        groups.clear()
        MuseumServer.maintenance = false
    }

    private fun clearStatic(type: Class<*>, field: String, value: Any?) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap; the shared double-tap guard is reset so each tap counts. */
    fun tap(v: View) {
        lastClickTime = 0L
        v.performClick()
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The messages that reached the Unity stand-in, as "object.method(arg)". */
    fun sent(): List<String> = ShadowLog.getLogsForTag("Unity").map { it.msg }

    /** Runs the main looper until [done] holds; answers from the server arrive on other threads. */
    fun idleUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
