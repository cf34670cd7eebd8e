/*
 * Checks the portrait and landscape toilet maps against MuseumServer's occupancy, which follows
 * MuseumServer.clock. kiosk() pins the kiosk globals, drives the clock from step, and routes
 * RxJava's computation scheduler to a TestScheduler. The activity's refresh therefore runs only
 * when the test triggers it or advances time. The intent is built while step is still 0, so the
 * first markers show step 0's counts; the refreshes then fetch at steps 1 and 2. Tapping a
 * marker's go button posts an AIUIServicesMassage and finishes the activity.
 */
package smart.hengda.com.mudule.aiui.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.base.dsp_x
import com.calvonex.hybwg.basic.base.dsp_y
import com.calvonex.hybwg.basic.bean.ToiletBean
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.m.activity.FacilitiesKit.facilities
import com.calvonex.hybwg.m.activity.FacilitiesKit.glideModel
import com.calvonex.hybwg.m.activity.FacilitiesKit.tapFacility
import com.calvonex.hybwg.m.activity.FacilitiesKit.texts
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import museumserver.MuseumServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import smart.hengda.com.mudule.aiui.R
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage
import java.util.concurrent.TimeUnit

/** Occupancy in the stand-in moves one step every 5 s of its clock; the counts below are its answers at steps 0 to 2. */
class ToiletMapActivityTest : KioskTest() {
    class Events {
        val got = mutableListOf<AIUIServicesMassage>()
        @Subscribe fun on(e: AIUIServicesMassage) { got += e }
    }

    private val clock = MuseumServer.clock
    /**
     * The server's clock lambda reads this field, possibly on a thread other than the test's.
     */
    @Volatile private var step = 0L
    private val rx = TestScheduler()

    @Before
    fun kiosk() {
        dsp_floor = 1; dsp_id = 1; dsp_x = "240"; dsp_y = "300"
        // Step 1 maps to 5000 ms and step 2 to 10000 ms, one occupancy step each.
        MuseumServer.clock = { step * 5000 }
        RxJavaPlugins.setComputationSchedulerHandler { rx }
    }

    @After
    fun clock() {
        MuseumServer.clock = clock
    }

    /** The toilet markers: service id and counts (baby room, men's, women's). */
    private fun Activity.shown() = findViewById<ViewGroup>(R.id.fl_root).let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.filter { it.tag is ToiletBean }
            .map { (it.tag as ToiletBean).service_id to texts(it).dropLast(1) }
    }

    /**
     * Finds the marker whose ToiletBean has the given service id and taps its go button. first
     * throws if no marker carries that id.
     */
    private fun Activity.go(id: Int) = findViewById<ViewGroup>(R.id.fl_root).let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.first { (it.tag as? ToiletBean)?.service_id == id }
            .findViewById<View>(R.id.tv_go).performClick()
    }

    /**
     * A fresh collector is registered just before a tap, so got holds only the event from that
     * tap.
     */
    private fun events() = Events().also { EventBus.getDefault().register(it) }

    private fun AIUIServicesMassage.counts() =
        listOf(mServices, mServiceId, mManUse, mWomanUse, mManAll, mWomanAll, mIsOnlyService, mXbUse, mXbAll)

    @Test
    fun floorToiletsWithOccupancyRefreshedEvery5sFloorButtonsAndGo() {
        val intent = tapFacility(facilities(), "卫生间")
        step = 1
        val a = Robolectric.buildActivity(SerToiletMapActivity::class.java, intent).setup().get()
        assertEquals(server + "img/floor_1_1.png", a.findViewById<ImageView>(R.id.iv_ser).glideModel())
        // Both 1F markers still show the step 0 counts carried in the intent, although step is
        // already 1.
        assertEquals(listOf(1 to listOf("便池空余1/2", "坑位已满", "空余2/8"), 2 to listOf("便池已满", "坑位空余4/4", "空余1/6")), a.shown())

        // Runs the tasks due at scheduler time zero, which is the refresh on open, fetching step
        // 1.
        rx.triggerActions()
        idleUntil("refresh on open") { a.shown()[0].second == listOf("便池空余2/2", "坑位空余1/6", "空余3/8") }
        assertEquals(2 to listOf("便池已满", "坑位已满", "空余2/6"), a.shown()[1])
        step = 2
        // Advancing 5 s fires the periodic refresh, which now reads step 2.
        rx.advanceTimeBy(5, TimeUnit.SECONDS)
        idleUntil("refresh after 5 s") { a.shown()[0].second == listOf("便池已满", "坑位空余2/6", "空余4/8") }

        // Floor 2 shows only toilet 3 and hides the kiosk mark, because the kiosk is on floor 1.
        a.findViewById<View>(R.id.rb_2).performClick()
        assertEquals(listOf(3 to listOf("便池空余2/2", "坑位空余2/6", "空余8/8")), a.shown())
        assertEquals(server + "img/floor_2_1.png", a.findViewById<ImageView>(R.id.iv_ser).glideModel())
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.sv).visibility)
        a.findViewById<View>(R.id.rb_1).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.sv).visibility)
        assertEquals(listOf(1, 2), a.shown().map { it.first })

        val events = events()
        a.go(2)
        // The event carries "厕所", the tapped id 2, then the remaining fields in counts() order.
        assertEquals(listOf("厕所", 2, 1, 3, 4, 6, 0, 0, 0), events.got.single().counts())
        assertTrue(a.isFinishing)
    }

    @Test
    fun landscapeMapAsTheAssistantOpensItMarksTheKioskAndRefreshes() {
        val f = facilities()
        // The landscape screen is started from the facilities activity, and its intent is taken
        // from that activity's shadow to build SerToiletMapLandActivity.
        SerToiletMapLandActivity.open(f, "", tapFacility(f, "卫生间").getSerializableExtra(SerToiletMapActivity.SERVICES_TOILET) as Toilets)
        step = 1
        val a = Robolectric.buildActivity(SerToiletMapLandActivity::class.java, shadowOf(f).nextStartedActivity).setup().get()
        val sv = a.findViewById<View>(R.id.sv)
        // The horizontal marker's circle has its bottom on the toilet's y.
        val hor = a.findViewById<ViewGroup>(R.id.fl_root).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
            .single { (it.tag as? ToiletBean)?.service_id == 2 }
        val cir = hor.findViewById<View>(R.id.iv_cir)
        val bean = hor.tag as ToiletBean
        // The marker's top plus the circle's bottom within it equals the toilet's y.
        assertEquals(bean.y, hor.top + cir.bottom)
        // ServicesView's private mBitmap is read by reflection to confirm the kiosk mark's image
        // was set.
        assertNotNull(ServicesView::class.java.getDeclaredField("mBitmap").apply { isAccessible = true }.get(sv))
        assertEquals(View.VISIBLE, sv.visibility)
        assertEquals(listOf(1, 2), a.shown().map { it.first })

        rx.triggerActions()
        idleUntil("refresh on open") { a.shown()[0].second == listOf("便池空余2/2", "坑位空余1/6", "空余3/8") }
        val events = events()
        a.go(1)
        assertEquals(listOf("厕所", 1, 1, 3, 6, 8, 0, 2, 2), events.got.single().counts())
        assertTrue(a.isFinishing)
    }
}
