package com.calvonex.hybwg.m

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.m.adapter.NewsAdapter
import com.calvonex.hybwg.m.fragment.NewsFragment
import museumserver.MuseumData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.time.Duration

/** The host's part: the system's sticky Wi-Fi state broadcast, delivered on the main looper. */
fun sendWifiState(state: Int) {
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state))
    shadowOf(Looper.getMainLooper()).idle()
}

/** The host's part: the kiosk's Wi-Fi joins [ssid] (null: no network) and the system broadcasts it. */
fun sendNetworkState(ssid: String?) {
    val app = RuntimeEnvironment.getApplication()
    val info = ShadowNetworkInfo.newInstance(if (ssid == null) DetailedState.DISCONNECTED else DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, ssid != null)
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
    shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(
        ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid ?: "<unknown ssid>") })
    app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Starts the app as a kiosk does (README: mvn -B test -Dtest=StartKioskRun): App, then the launcher
 * activity, with the kiosk's Wi-Fi played through the system's broadcasts; the countdown runs in real
 * time into MainActivity. Prints each screen's texts and writes it as a PNG under target/start-run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port")
class StartKioskRun : KioskTest() {

    @Test
    fun startKiosk() {
        println("server stand-in on $server")
        val app = RuntimeEnvironment.getApplication()
        val wifi = app.getSystemService(WifiManager::class.java)
        // The kiosk's Wi-Fi is on and has joined no network yet.
        sendWifiState(WifiManager.WIFI_STATE_ENABLED)
        sendNetworkState(null)
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var wifiOn = wifi.isWifiEnabled
        var joined = false
        var texts = show(splash.get(), emptyList())
        val end = System.currentTimeMillis() + 120_000
        while (shadowOf(splash.get()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            texts = show(splash.get(), texts)
            if (wifi.isWifiEnabled != wifiOn) {
                wifiOn = wifi.isWifiEnabled
                sendWifiState(if (wifiOn) WifiManager.WIFI_STATE_ENABLING else WifiManager.WIFI_STATE_DISABLING)
                sendWifiState(if (wifiOn) WifiManager.WIFI_STATE_ENABLED else WifiManager.WIFI_STATE_DISABLED)
            }
            // The app enabled a network: the kiosk joins it.
            val enabled = shadowOf(wifi).lastEnabledNetwork
            if (!joined && enabled != null) {
                joined = true
                sendNetworkState(shadowOf(wifi).getWifiConfiguration(enabled.first).SSID.trim('"'))
            }
            texts = show(splash.get(), texts)
        }
        screenshot(splash.get())
        assertTrue(splash.get().isFinishing)
        val next = shadowOf(splash.get()).nextStartedActivity
        splash.pause()
        val main = launch(next).get()
        splash.stop().destroy()
        val list = (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
            .view!!.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("recommended exhibitions") { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        // Gives Glide a moment to draw the exhibitions' images (the screen is drawn either way).
        runCatching {
            idleUntil("exhibition images", 5000) {
                (0 until list.childCount).all { list.getChildAt(it).findViewById<ImageView>(R.id.image).drawable is BitmapDrawable }
            }
        }
        show(main, emptyList())
        val listed = (list.adapter as NewsAdapter).data.map { it.exhibition_name }
        println("  recommended exhibitions listed: $listed")
        screenshot(main)
        assertTrue(main.topFragment is NewsFragment)
        assertEquals(MuseumData.exhibitions.filter { it.type == 2 && it.recommend }.map { it.name }, listed)
    }

    private fun launch(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()

    /** Prints the screen's visible texts when they changed since [before]. */
    private fun show(activity: Activity, before: List<String>): List<String> {
        val now = texts(activity.window.decorView)
        if (now != before) println("[${activity.javaClass.simpleName}] ${now.joinToString(" | ")}")
        return now
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun screenshot(activity: Activity) {
        val file = File("target/start-run/${activity.javaClass.simpleName}.png")
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screen drawn to ${file.absolutePath}")
        } catch (e: Throwable) {
            println("  native graphics can't draw here ($e): texts only")
        }
    }
}
