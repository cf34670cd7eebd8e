/*
 * Exercises HttpManager end to end against local HTTP servers. Got records each result, and Screen
 * supplies the lifecycle it is bound to. call wraps a Got in an HttpSubscriber on a fresh resumed
 * Screen, waits up to 15 seconds and returns the single result. Tests cover success and error
 * envelopes, per-domain hosts, mapping of network failures to ApiException codes, and requests
 * dropped when the screen dies or its loading dialog is cancelled.
 */
package com.calvonex.hybwg.basic

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.bean.Exhibit
import com.calvonex.hybwg.basic.bean.RecommendRouteBean
import com.calvonex.hybwg.basic.bean.VipMovie
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.exception.ApiException
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.widget.LoadingDialog
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.FacilitiesActivity
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import museumserver.MuseumServer
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch

/** A screen's lifecycle, resumed until the test destroys it. */
class Screen : LifecycleOwner {
    /**
     * RESUMED is set at construction, so a subscriber bound to reg treats the screen as active
     * until a test marks it DESTROYED.
     */
    val reg = LifecycleRegistry(this).apply { markState(Lifecycle.State.RESUMED) }
    override fun getLifecycle() = reg
}

/** Records what reaches the callback: "ok <value>" or "<code>|<msg>". */
class Got<T>(private val show: (T) -> Any? = { it }) : OnResultCallBack<T> {
    // Synchronized because results can arrive on other threads while the test thread reads the
    // list.
    val seen = Collections.synchronizedList(mutableListOf<String>())
    override fun onSuccess(t: T) { seen += "ok ${show(t)}" }
    override fun onError(code: Int, errorMsg: String) { seen += "$code|$errorMsg" }
}

class HttpLayerTest : KioskTest() {

    private fun <T> call(got: Got<T>, request: (HttpSubscriber<T>) -> Unit): String {
        request(HttpSubscriber(got, Screen().reg))
        idleUntil("an answer", 15000) { got.seen.isNotEmpty() }
        return got.seen.single()
    }

    @Test
    fun endpointAnswerAndErrorEnvelopeReachTheCallback() {
        assertEquals("ok 曾侯乙编钟", call(Got<Exhibit> { it.exhibit_name }) { HttpManager.loadExhibitInfo(it, 1) })
        assertEquals("404|展品99999不存在", call(Got<Exhibit>()) { HttpManager.loadExhibitInfo(it, 99999) })
    }

    @Test
    fun voiceEndpointReachesTheServerStandIn() {
        // The nanoTime suffix makes the phrase unique, so the check on the last voice record
        // matches this request.
        val said = "带我去洗手间${System.nanoTime()}"
        assertTrue(call(Got<List<String>>()) { HttpManager.postVoiceConent(it, said) }.endsWith("$said]"))
        assertEquals(said, MuseumServer.voiceRecords.last())
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun domainNamePicksItsHostAndNetworkErrorsAreMapped() {
        // The hub maps each domain name to its base URL. Replacing the MOVIE entry redirects only
        // requests tagged with that domain, and the finally block puts it back.
        val hub = HttpManager::class.java.getDeclaredField("mDomainNameHub").apply { isAccessible = true }.get(null) as HashMap<String, HttpUrl>
        val movieHost = hub.getValue(HttpManager.DOMAIN_MOVIE)
        val heard = Collections.synchronizedList(mutableListOf<String>())
        val release = CountDownLatch(1)
        // The MOVIE host: first answers an HTML page, then never answers
        val own = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        own.createContext("/") { ex ->
            heard += ex.requestURI.path + " " + ex.requestHeaders.containsKey(HttpManager.DOMAIN)
            // From the second request on, the handler blocks until release, so the client times
            // out.
            if (heard.size > 1) release.await()
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write("<html>502 Bad Gateway</html>".toByteArray()) }
        }
        own.start()
        val movies = { s: HttpSubscriber<List<VipMovie>> -> HttpManager.getVipMovie(s, "token") }
        try {
            hub[HttpManager.DOMAIN_MOVIE] = HttpUrl.parse("http://127.0.0.1:${own.address.port}/")!!
            // An HTML body where JSON is expected maps to the malformed-JSON code and message.
            assertEquals("${ApiException.code_MalformedJson}|${ApiException.MALFORMED_JSON_EXCEPTION}", call(Got(), movies))
            assertEquals(listOf("/user_order/trip false"), heard)
            assertEquals("${ApiException.code_TimeOut}|${ApiException.SOCKET_TIMEOUT_EXCEPTION}", call(Got(), movies))
            release.countDown()
            own.stop(0)
            // With the server stopped the connection is refused, which maps to the unconnected
            // code.
            assertEquals("${ApiException.code_UnConnected}|${ApiException.CONNECT_EXCEPTION}", call(Got(), movies))
        } finally {
            hub[HttpManager.DOMAIN_MOVIE] = movieHost
            // Releasing and stopping again here keeps a failed assertion from leaving a handler
            // thread blocked or the server running.
            release.countDown()
            own.stop(0)
        }
    }

    @Test
    fun anErrorWithoutAMessageReachesTheCallback() {
        val got = Got<Exhibit>()
        Observable.error<Exhibit>(IllegalStateException()).subscribe(HttpSubscriber(got, Screen().reg))
        // An exception without a message is reported by its class name under the default code.
        assertEquals(listOf("${ApiException.code_Default}|java.lang.IllegalStateException"), got.seen)
    }

    @Test
    fun destroyedScreenGetsNoCallback() {
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val screen = Screen()
        val got = Got<List<RecommendRouteBean>>()
        HttpManager.loadRecommendRoutes(HttpSubscriber(got, screen.reg))
        // The screen dies before the io work runs, so when the answer comes back the callback is
        // never invoked.
        screen.reg.markState(Lifecycle.State.DESTROYED)
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), got.seen)
    }

    @Test
    fun cancellingTheLoadingDialogDropsTheRequest() {
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val screen = Robolectric.buildActivity(FacilitiesActivity::class.java).setup().get()
        // 300 ms of looper time lets the loading dialog appear while the untriggered load keeps it
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        // Back cancels the dialog. The io actions triggered afterwards then produce no items and
        // no toast.
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertNull(ShadowToast.getLatestToast())
    }
}
