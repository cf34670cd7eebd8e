/*
 * Tests the tabs of ExhibitionFragment: latest, permanent, best and activities. Each tab's child
 * fragment sends its own floor-panel command to Unity and fills the floor buttons. floorButtons()
 * lists the floors that have content, with * on the selected one. Only the tab that is shown
 * reacts to a floor button, and a test asserts this by counting sent commands.
 */
package com.calvonex.hybwg.m.fragment

import android.view.View
import android.widget.TextView
import com.calvonex.hybwg.basic.bean.ActiveBean
import com.calvonex.hybwg.basic.bean.best_exhibit
import com.calvonex.hybwg.basic.bean.exhibition_temporary_new
import com.calvonex.hybwg.basic.bean.exhibition_theme
import com.calvonex.hybwg.m.R
import museumserver.MuseumData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExhibitionFragmentTest : RouteKiosk() {

    @Test
    fun tabsSwitchAndOnlyTheShownTabFollowsTheFloorButtons() {
        startMain()
        openFloor(3)
        assertEquals(listOf("近代服饰特展"), list().items().map { (it as exhibition_temporary_new).exhibition_name })
        sentLast("FloorPanel.FButtonClick({\"floor\":3,\"list1\":[{\"exhibition_name\":\"近代服饰特展\"")
        // Floors 1 and 3 have temporary exhibitions; 3 is selected.
        assertEquals("1,3*", floorButtons())
        assertTrue(shown(R.id.floor_container))

        tap(tab(R.id.rb_normal))
        idleUntil("permanent") { sent().last().startsWith("FPanel.FloorButtonClick({\"floor\":3,\"list2\"") }
        // fragments[1] is the permanent tab's child, whose tv_1 summarises the floor.
        val line = (main.topFragment as ExhibitionFragment).childFragmentManager.fragments[1].view!!.findViewById<TextView>(R.id.tv_1)
        assertEquals("三层展厅共有1个常设展览，快来看看吧", line.text.toString())
        // Every floor has permanent exhibitions, so all three buttons show.
        assertEquals("1,2,3*", floorButtons())
        busReady()
        val before = sent().size
        tap(floorButton(1))
        // Only the permanent tab answers; the hidden latest tab stays silent.
        assertEquals(1, sent().size - before)
        sentLast("FPanel.FloorButtonClick({\"floor\":1,\"list2\":[{\"exhibition_name\":\"古代青铜器展\"")
        // After the tap the summary line now counts floor 1's two permanent exhibitions.
        assertEquals("一层展厅共有2个常设展览，快来看看吧", line.text.toString())
        assertEquals(listOf("古代青铜器展", "楚国漆器展"), list().items().map { (it as exhibition_theme).exhibition_name })

        tap(tab(R.id.rb_best))
        idleUntil("best") { sent().last().startsWith("FPanel.ShowExhibitionNum") }
        // Floor 1's best exhibits are 1, 2 and 6.
        assertEquals(listOf(1, 2, 6), list().items().map { (it as best_exhibit).exhibit_id })
        // Two rows: the second exhibit stands under the first, the third in the next column.
        val (a, b, c) = (0..2).map { list().row(it) }
        // Items fill columns top to bottom: a and b share a left edge, with b below a, and c
        // starts a new column level with a.
        assertTrue(a.left == b.left && b.top > a.top && c.left > a.left && c.top == a.top)
        sentLast("FPanel.ShowExhibitionNum({\"floor\":1,\"list3\":[{\"exhibition_name\":\"古代青铜器展\"")
        busReady()
        val beforeBest = sent().size
        tap(floorButton(2))
        idleUntil("best of floor 2") { sent().size > beforeBest }
        assertEquals(listOf(4), list().items().map { (it as best_exhibit).exhibit_id })
        sentLast("FPanel.ShowExhibitionNum({\"floor\":2,\"list3\":[{\"exhibition_name\":\"明清瓷器展\"")
        // Again only the best tab sends, once.
        assertEquals(1, sent().size - beforeBest)
    }

    @Test
    fun latestFallsBackToTheLowestOtherFloorWithTemporaryExhibitions() {
        startMain()
        openFloor(2)
        // Floor 2 has no temporary exhibition, so the tab loads floor 1, the lowest of floors 1
        // and 3, and selects it.
        assertEquals(listOf("丝路文物特展"), list().items().map { (it as exhibition_temporary_new).exhibition_name })
        sentLast("FloorPanel.FButtonClick({\"floor\":1,")
        assertEquals("1*,3", floorButtons())
    }

    @Test
    fun activitiesOfTheFloorFillTheCarouselAndTheCentredOneGoesToUnity() {
        startMain()
        openFloor(1)
        tap(tab(R.id.rb_other))
        // Floor 1's activities are 1 and 3, and the centred one, 1, is sent as ActivityClick.
        idleUntil("activities") { sent().last() == "ModelController.ActivityClick(1)" }
        assertEquals(listOf(1, 3), list().items().map { (it as ActiveBean).active_id })
        assertTrue(sent().any { it.startsWith("FPanel.ShowActivie({\"floor\":1,\"list4\":[{\"active_id\":1,") })
        busReady()
        tap(floorButton(2))
        // On floor 2, activity 2 becomes the centred one.
        idleUntil("floor 2") { sent().last() == "ModelController.ActivityClick(2)" }
        assertTrue(sent().any { it.startsWith("FPanel.ShowActivie({\"floor\":2,\"list4\":[{\"active_id\":2,") })
    }

    @Test
    fun activitiesWithAnEmptyAnswerShowTheEmptyView() {
        // The activities list is emptied outside changingServer.
        MuseumData.actives = emptyList()
        startMain()
        openFloor(1)
        tap(tab(R.id.rb_other))
        // fragments[3] is the activities tab.
        val active = (main.topFragment as ExhibitionFragment).childFragmentManager.fragments[3] as ExhibitionActiveFragment
        idleUntil("answer") { !active.loadingDialog.isShowing }
        assertEquals("暂无活动", list().row(0).allText())
        assertEquals(View.GONE, active.view!!.findViewById<View>(R.id.tv_1).visibility)
        // An empty answer sends floor -1 with an empty list and leaves no floor buttons.
        assertEquals("FPanel.ShowActivie({\"floor\":-1,\"list4\":[]})", sent().last { it.startsWith("FPanel") })
        assertEquals("", floorButtons())
    }
}
