/*
 * Opens ServicesMapActivity with the intent that FacilitiesKit's tapFacility builds and reads its
 * state back through shown(). That state is the checked floor button, whether the kiosk's "you are
 * here" mark is visible, the Glide model of the map, and the service ids of the point views. The
 * kiosk's position comes from the dsp_floor, dsp_x and dsp_y globals, set before each open. The
 * first test walks through switching floors and navigating into MainActivity's NavFragment. The
 * second covers which floor opens first and the close when no kiosk floor is set.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_x
import com.calvonex.hybwg.basic.base.dsp_y
import com.calvonex.hybwg.basic.bean.NavParas
import com.calvonex.hybwg.basic.bean.ServicePointBean
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.activity.FacilitiesKit.facilities
import com.calvonex.hybwg.m.activity.FacilitiesKit.glideModel
import com.calvonex.hybwg.m.activity.FacilitiesKit.tapFacility
import com.calvonex.hybwg.m.fragment.NavFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import smart.hengda.com.mudule.aiui.R

class ServicesMapActivityTest : KioskTest() {

    private fun open(intent: Intent) = Robolectric.buildActivity(ServicesMapActivity::class.java, intent).setup().get()

    /**
     * Points are the fl_root children tagged with a ServicePointBean. mapNotNull skips every other
     * child, such as the mark and the map image.
     */
    private fun ServicesMapActivity.points() = findViewById<ViewGroup>(R.id.fl_root).let { root ->
        (0 until root.childCount).mapNotNull { (root.getChildAt(it).tag as? ServicePointBean)?.service_id }
    }

    /** Checked floor button, the "you are here" mark, the map image and the service's points. */
    private fun ServicesMapActivity.shown() = listOf(
        findViewById<RadioGroup>(R.id.gr_floor).let { it.findViewById<RadioButton>(it.checkedRadioButtonId).text },
        findViewById<View>(R.id.sv).visibility == View.VISIBLE,
        findViewById<ImageView>(R.id.iv_ser_1).glideModel(), points())

    /**
     * The map URL is built from KioskTest's server base, so floor 3 gives server +
     * "img/floor_3_1.png".
     */
    private fun map(floor: Int) = server + "img/floor_${floor}_1.png"

    @Test
    fun showsTheKioskFloorWithItsMarkSwitchesFloorsAndNavigatesFromAPoint() {
        dsp_floor = 1; dsp_x = "240"; dsp_y = "300"
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val a = open(tapFacility(facilities(), "服务台"))
        assertEquals("服务台位置", a.findViewById<TextView>(R.id.tv_ser_name).text.toString())
        assertEquals("1F", a.findViewById<TextView>(R.id.tv_ser_floor).text.toString())
        // The mark shows only on floor 1, where dsp_floor puts the kiosk. Floor 2 has no desk
        // points, so its list is empty.
        assertEquals(listOf("1F", true, map(1), listOf(102)), a.shown())
        a.findViewById<View>(R.id.rb_3).performClick()
        assertEquals(listOf("3F", false, map(3), listOf(103)), a.shown())
        a.findViewById<View>(R.id.rb_2).performClick()
        assertEquals(listOf("2F", false, map(2), listOf<Int>()), a.shown())
        // Back on floor 3, the last child of fl_root is the view for point 103, which the NavParas
        // asserted below confirm.
        a.findViewById<View>(R.id.rb_3).performClick()

        val root = a.findViewById<ViewGroup>(R.id.fl_root)
        root.getChildAt(root.childCount - 1).performClick()
        assertTrue(a.isFinishing)
        // The point's click finishes the map and opens NavFragment on the MainActivity built
        // earlier, passing NavParas under "NavFragment:PARAS".
        val nav = main.topFragment as NavFragment
        val paras = nav.arguments!!.getSerializable("NavFragment:PARAS") as NavParas
        assertEquals(listOf("服务台", 103, 1), listOf(paras.type, paras.service_id, paras.isOnlyService))
    }

    @Test
    fun nearestFloorWithPointsLowerFirstOnATieAndNoDeviceFloorCloses() {
        val f = facilities()
        val cafe = tapFacility(f, "咖啡厅")
        val desk = tapFacility(f, "服务台")
        dsp_x = "240"; dsp_y = "300"
        dsp_floor = 3
        // With the kiosk on 3F and café points only on 2F, the map opens on the nearest floor that
        // has points.
        open(cafe).let {
            assertEquals("2F", it.findViewById<TextView>(R.id.tv_ser_floor).text.toString())
            assertEquals(listOf("2F", false, map(2), listOf(110)), it.shown())
        }
        // From 1F the café map still opens on 2F, the only floor with café points.
        dsp_floor = 1
        assertEquals(listOf("2F", false, map(2), listOf(110)), open(cafe).shown())
        // From 2F the desk points on 1F and 3F are equally near, and the lower floor, 1F, wins the
        // tie.
        dsp_floor = 2
        assertEquals(listOf("1F", false, map(1), listOf(102)), open(desk).shown())

        // A floor of -1 shows the toast asking for the kiosk id and finishes the activity at once.
        dsp_floor = -1
        val a = open(desk)
        assertTrue(ShadowToast.showedToast("请设置导视屏ID"))
        assertTrue(a.isFinishing)
    }
}
