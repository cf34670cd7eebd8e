package com.calvonex.hybwg.m.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.MediaActivity
import com.calvonex.smart.anyang.m.util.RxBus
import com.chad.library.adapter.base.BaseQuickAdapter
import museumserver.MuseumData
import museumserver.MuseumServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** MainActivity started as on the kiosk, with the calls Unity's scene makes and what reaches Unity. */
abstract class RouteKiosk : KioskTest() {
    companion object {
        private val actives = MuseumData.actives
    }

    private var controller: ActivityController<MainActivity>? = null
    lateinit var main: MainActivity

    fun startMain(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller!!.get()
        return main
    }

    // Destroying pauses the fragments first, which releases their RxBus subscriptions; the
    // server gets its data back and comes out of maintenance.
    @After
    fun closeMain() {
        controller?.pause()?.stop()?.destroy()
        MuseumServer.maintenance = false
        MuseumData.actives = actives
    }

    /** Unity's scene calls MainActivity's private unity_* methods. */
    fun unity(method: String, vararg args: Int) {
        MainActivity::class.java.getDeclaredMethod(method, *args.map { Int::class.javaPrimitiveType }.toTypedArray())
            .apply { isAccessible = true }.invoke(main, *args.toTypedArray())
        idle(2000)
    }

    /** The last message to Unity begins with [prefix]. */
    fun sentLast(prefix: String) = assertEquals(prefix, sent().last().take(prefix.length))

    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The floor buttons' subscription to the bus is made on an io thread. */
    fun busReady() = idleUntil("bus subscriber") { RxBus.mBus.hasObservers() }

    fun floorButton(floor: Int): TextView = main.findViewById(listOf(R.id.floor_rb_1, R.id.floor_rb_2, R.id.floor_rb_3)[floor - 1])

    /** Enabled floors, the checked one marked with *. */
    fun floorButtons() = (1..3).filter { floorButton(it).isEnabled }.joinToString(",") {
        if (floorButton(it).currentTextColor == main.getColor(R.color.app_floor_btn_checked_text)) "$it*" else "$it"
    }

    fun tab(id: Int): View = (main.topFragment as ExhibitionFragment).view!!.findViewById(id)

    /** The list of the exhibition tab shown now. */
    fun list(): RecyclerView {
        val shown = (main.topFragment as ExhibitionFragment).childFragmentManager.fragments.single { !it.isHidden }
        return shown.view!!.findViewById(R.id.recyclerView)
    }

    /** Opens the floor's exhibition tabs as Unity does and waits for the latest tab. */
    fun openFloor(floor: Int) {
        unity("unity_show_floor_detail", floor)
        idleUntil("latest tab") { sent().any { it.startsWith("FloorPanel.FButtonClick") } }
    }

    /** The home page's recommended exhibitions. */
    fun homeList(): RecyclerView {
        val list = (main.topFragment as NewsFragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        idle(300)
        idleUntil("home list") { list.count() > 0 }
        return list
    }

    fun <T : View> top(id: Int): T = (main.topFragment as Fragment).view!!.findViewById(id)

    fun text(id: Int) = top<TextView>(id).text.toString()

    fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    /** The screen the last tap started, with its media URL. */
    fun started(): String {
        val intent = shadowOf(main).nextStartedActivity
        return intent.component!!.shortClassName + " " + intent.getStringExtra(MediaActivity.URL)
    }

    fun View.allText(): String = when (this) {
        is TextView -> text.toString()
        is ViewGroup -> (0 until childCount).joinToString("") { getChildAt(it).allText() }
        else -> ""
    }

    fun RecyclerView.items(): List<Any?> = (adapter as BaseQuickAdapter<*, *>).data

    fun RecyclerView.count() = adapter?.itemCount ?: 0
}
