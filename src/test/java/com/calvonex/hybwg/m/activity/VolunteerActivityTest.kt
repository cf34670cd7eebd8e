/*
 * Tests the volunteer screen. With the server clock fixed, it shows the date and, for each place,
 * its time slots with task and volunteer. With an empty answer it shows the empty view instead of
 * the list. In maintenance it toasts the server error.
 */
package com.calvonex.hybwg.m.activity

import android.view.View
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.FacilitiesKit.changingServer
import com.calvonex.hybwg.m.activity.FacilitiesKit.texts
import museumserver.MuseumData
import museumserver.MuseumServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

class VolunteerActivityTest : KioskTest() {

    @Test
    @Config(qualifiers = "h1280dp") // a kiosk's tall screen shows every row
    fun showsTheDateAndThePlacesWithTheirVolunteers() {
        val clock = MuseumServer.clock
        // Pins the server's clock to one moment; finally puts the old clock back so other tests
        // are unaffected.
        MuseumServer.clock = { SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-06-01 12:00").time }
        try {
            val a = Robolectric.setupActivity(VolunteerActivity::class.java)
            val list = a.findViewById<View>(R.id.rv_volunteer)
            // The date is filled only when the answer arrives, so the test waits on it.
            idleUntil("volunteers") { a.findViewById<TextView>(R.id.tv_time).text.isNotEmpty() }
            assertEquals("2024年06月01日", a.findViewById<TextView>(R.id.tv_time).text.toString())
            // Each place name is followed by its slots, and each slot gives its time and then a
            // text of task, line break, name and location. For example, the first hall has two
            // slots.
            assertEquals(listOf("一层大厅", "09:30-11:30", "青铜器讲解\n王晓/一层服务台", "14:00-17:00", "引导服务\n刘洋/一层服务台",
                "二层展厅", "10:00-12:00", "瓷器讲解\n陈敏/二层电梯口", "三层展厅", "14:00-16:00", "书画讲解\n赵磊/三层服务台"), texts(list))
            // When there is data, the empty view is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ll_empty).visibility)
        } finally {
            MuseumServer.clock = clock
        }
    }

    @Test
    fun emptyAnswerShowsTheEmptyViewAndAnErrorToasts() = changingServer {
        // changingServer restores the volunteers and maintenance afterwards.
        MuseumData.volunteers = listOf()
        val a = Robolectric.setupActivity(VolunteerActivity::class.java)
        val empty = a.findViewById<View>(R.id.ll_empty)
        idleUntil("empty view") { empty.visibility == View.VISIBLE }
        assertEquals(listOf("暂无数据"), texts(empty))
        // With no data the two views swap: the list becomes INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.rv_volunteer).visibility)

        MuseumServer.maintenance = true
        Robolectric.setupActivity(VolunteerActivity::class.java)
        idleUntil("error toast") { ShadowToast.getTextOfLatestToast() == "服务器维护中，请稍后再试" }
    }
}
