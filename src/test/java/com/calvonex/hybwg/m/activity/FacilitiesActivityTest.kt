/*
 * Tests the facilities grid against MuseumServer, whose answers come from MuseumData. It checks
 * the short delay before the loading dialog, the six entries, and the intents for the toilet map
 * and the services map. It also checks closing by voice event or 60 s idle, and the toast and
 * empty states for failing answers. FacilitiesKit holds helpers reused by the volunteer and
 * outdoor-map tests. Any test that edits MuseumData or sets maintenance runs its body inside
 * changingServer, so later tests see the defaults again.
 */
package com.calvonex.hybwg.m.activity

import android.content.Intent
import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.Service
import com.calvonex.hybwg.basic.bean.ServiceMaps
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.FacilitiesKit.changingServer
import com.calvonex.hybwg.m.activity.FacilitiesKit.facilities
import com.calvonex.hybwg.m.activity.FacilitiesKit.grid
import com.calvonex.hybwg.m.activity.FacilitiesKit.tapFacility
import com.calvonex.hybwg.m.activity.FacilitiesKit.texts
import museumserver.MuseumData
import museumserver.MuseumServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage
import smart.hengda.com.mudule.aiui.ui.SerToiletMapActivity
import smart.hengda.com.mudule.aiui.ui.ServicesMapActivity
import java.time.Duration

/** Helpers of the facilities, volunteer and map tests. */
object FacilitiesKit {
    /** The texts of the visible TextViews under [v], in layout order. */
    fun texts(v: View): List<String> = when {
        // A hidden view contributes nothing, and neither do its children, so an invisible subtree
        // drops out of the list.
        v.visibility != View.VISIBLE -> listOf()
        v is TextView -> listOf(v.text.toString())
        // Walks the children depth-first in index order, so a row's texts come out in layout
        // order.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /** What Glide was last asked to show in this view. */
    fun ImageView.glideModel(): Any? = getTag(R.id.glideIndexTag)?.let { r ->
        r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r)
    }

    /** Runs [block] against the stand-in, then puts back the data and state it may change. */
    fun changingServer(block: () -> Unit) {
        // Snapshots the three lists before the block runs. The finally branch restores them even
        // when an assertion fails.
        val services = MuseumData.services
        val volunteers = MuseumData.volunteers
        val words = MuseumData.washroomWords
        try {
            block()
        } finally {
            MuseumData.services = services
            MuseumData.volunteers = volunteers
            MuseumData.washroomWords = words
            // Maintenance is reset to false rather than restored, so blocks are expected to start
            // with it off.
            MuseumServer.maintenance = false
        }
    }

    /** Opens the facilities grid as the kiosk does and lets its short delay pass. */
    fun KioskTest.facilities(): FacilitiesActivity {
        val a = Robolectric.setupActivity(FacilitiesActivity::class.java)
        // The 300 ms idle passes the grid's start delay; before it, the first test sees no loading
        // dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        return a
    }

    fun FacilitiesActivity.grid(): RecyclerView = findViewById(R.id.recyclerView)

    /** Taps the grid entry called [name] and returns the screen it asks for. */
    fun KioskTest.tapFacility(a: FacilitiesActivity, name: String): Intent {
        val rv = a.grid()
        // More than one child means real rows, because the empty state is a single row.
        idleUntil("service grid") { rv.childCount > 1 }
        // Picks the row whose only visible text is the name; first throws if no row matches.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it) == listOf(name) }
        row.performClick()
        var next: Intent? = null
        // The start can follow an asynchronous answer, so the test polls the shadow's next started
        // intent and keeps the first one found.
        idleUntil("next screen for $name") { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        return next!!
    }
}

class FacilitiesActivityTest : KioskTest() {

    @Test
    fun gridLoadsAfterItsDelayAndOpensTheToiletOrServicesMap() {
        dsp_id = 2
        val a = Robolectric.setupActivity(FacilitiesActivity::class.java)
        assertFalse(a.loadingDialog.isShowing)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        // After the delay, the latest dialog is the loading dialog, and it is dismissed once all
        // six rows are in.
        assertSame(a.loadingDialog, ShadowDialog.getLatestDialog())
        idleUntil("service grid") { a.grid().childCount == 6 }
        assertFalse(a.loadingDialog.isShowing)
        assertEquals(listOf("导览驿站", "服务台", "无障碍电梯", "电梯", "咖啡厅", "卫生间"),
            (0 until 6).flatMap { texts(a.grid().getChildAt(it)) })

        val toilet = tapFacility(a, "卫生间")
        assertEquals(SerToiletMapActivity::class.java.name, toilet.component!!.className)
        // The toilet map URL uses floor 2, the same number as dsp_id in this test.
        assertEquals(server + "img/floor_2_1.png", toilet.getStringExtra(SerToiletMapActivity.SERVICES_URL))
        val toilets = (toilet.getSerializableExtra(SerToiletMapActivity.SERVICES_TOILET) as Toilets).list
        // Four toilets, given as service_id to floor: 1 and 2 on floor 1, 3 on floor 2, 4 on floor
        // 3.
        assertEquals(listOf(1 to 1, 2 to 1, 3 to 2, 4 to 3), toilets.map { it.service_id to it.floor })

        val desk = tapFacility(a, "服务台")
        assertEquals(ServicesMapActivity::class.java.name, desk.component!!.className)
        val service = desk.getSerializableExtra(ServicesMapActivity.SERVICES) as Service
        // The service desk carries services 102 and 103, plus one map per floor from 1 to 3.
        assertEquals("服务台" to listOf(102, 103), service.name to service.list.map { it.service_id })
        assertEquals((1..3).map { server + "img/floor_${it}_1.png" },
            (desk.getSerializableExtra(ServicesMapActivity.MAPS) as ServiceMaps).maps)
    }

    @Test
    fun servicesEventAndIdleTimeoutCloseIt() {
        val a = Robolectric.setupActivity(FacilitiesActivity::class.java)
        // A services voice event finishes the grid at once.
        EventBus.getDefault().post(AIUIServicesMassage("服务台"))
        assertTrue(a.isFinishing)

        val b = Robolectric.setupActivity(FacilitiesActivity::class.java)
        // The idle timeout is 60 s: at 59 s the grid is still open, and one more second finishes
        // it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertFalse(b.isFinishing)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(b.isFinishing)
    }

    @Test
    fun nonToiletEmptyAndErrorAnswers() = changingServer {
        // With no washroom words, tapping the sixth entry ends in the retry toast, a hidden dialog
        // and no new screen.
        MuseumData.washroomWords = listOf()
        val a = facilities()
        idleUntil("service grid") { a.grid().childCount == 6 }
        a.grid().getChildAt(5).performClick()
        idleUntil("retry toast") { ShadowToast.getTextOfLatestToast() == "操作异常，请重试!" }
        assertFalse(a.loadingDialog.isShowing)
        assertNull(shadowOf(a).nextStartedActivity)

        // An empty services list fills the grid with the single empty-data row.
        MuseumData.services = listOf()
        facilities().let { b ->
            idleUntil("empty view") { texts(b.grid()) == listOf("暂无数据") }
            assertFalse(b.loadingDialog.isShowing)
        }
        // In maintenance the error text is toasted, the dialog is shown and then hidden, and the
        // grid stays empty.
        MuseumServer.maintenance = true
        facilities().let { c ->
            idleUntil("error toast") { ShadowToast.getTextOfLatestToast() == "服务器维护中，请稍后再试" }
            assertSame(c.loadingDialog, ShadowDialog.getLatestDialog())
            assertFalse(c.loadingDialog.isShowing)
            assertEquals(0, c.grid().childCount)
        }
    }
}
