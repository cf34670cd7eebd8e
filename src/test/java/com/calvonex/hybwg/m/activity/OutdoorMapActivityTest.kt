/*
 * Tests that the outdoor map screen asks Glide for the server's outdoor.png, that its back button
 * finishes it, and that it finishes itself after 60 s of main-looper time but not after 59 s.
 */
package com.calvonex.hybwg.m.activity

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.FacilitiesKit.glideModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OutdoorMapActivityTest : KioskTest() {

    @Test
    fun showsTheServersOutdoorMapAndBackOrIdleTimeoutCloseIt() {
        val a = Robolectric.setupActivity(OutDoorMapActivity::class.java)
        val map = a.findViewById<ImageView>(R.id.iv_map)
        // glideModel reads the URL Glide was asked to load, so the check does not wait for a
        // decoded image.
        idleUntil("outdoor map") { map.glideModel() == server + "img/outdoor.png" }
        a.findViewById<View>(R.id.bt_back).performClick()
        assertTrue(a.isFinishing)

        val b = Robolectric.setupActivity(OutDoorMapActivity::class.java)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertFalse(b.isFinishing)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(b.isFinishing)
    }
}
