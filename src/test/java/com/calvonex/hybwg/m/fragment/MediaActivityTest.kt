/*
 * Tests that MediaActivity picks its fragment from the URL extra: an .mp4 plays in VideoFragment,
 * and any other URL opens in WebFragment. Only the web case is finished by the idle timeout; the
 * video case stays open until back is pressed.
 */
package com.calvonex.hybwg.m.fragment

import android.content.Intent
import android.os.Looper
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.ui.fragment.VideoFragment
import com.calvonex.hybwg.basic.webview.WebFragment
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.MediaActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MediaActivityTest : KioskTest() {

    private fun media(url: String) = Robolectric.buildActivity(MediaActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MediaActivity::class.java).putExtra(MediaActivity.URL, url)).setup().get()

    /**
     * 61 s, just past the 60 s idle timeout seen in the other screens.
     */
    private fun idleTimeout() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))

    @Test
    fun anMp4PlaysInTheVideoFragmentOutlivesTheIdleTimeoutAndBackCloses() {
        val media = media("${server}video/exhibition_1.mp4")
        assertTrue(media.supportFragmentManager.findFragmentById(R.id.container) is VideoFragment)
        idleTimeout()
        // A playing video keeps the screen open past the timeout.
        assertFalse(media.isFinishing)
        media.findViewById<android.view.View>(R.id.bt_back).performClick()
        assertTrue(media.isFinishing)
    }

    @Test
    fun anyOtherUrlOpensInTheWebFragmentAndTheIdleTimeoutClosesIt() {
        val media = media("${server}page/panorama_1.html")
        assertTrue(media.supportFragmentManager.findFragmentById(R.id.container) is WebFragment)
        idleTimeout()
        // The web page is closed by the same timeout.
        assertTrue(media.isFinishing)
    }
}
