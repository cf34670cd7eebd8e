/*
 * Shows one service type's points as markers on a floor map and lets the user switch between
 * floors 1 to 3 and pick a point. The service and the map list come from the intent. initView
 * picks the floor to show, loads that floor's image and adds a marker for each point on that
 * floor. Markers are kept in mAddViews so that a floor change can remove them before new ones are
 * added. sv shows the display's own location only when the shown floor equals dsp_floor. Tapping a
 * marker posts an AIUIServicesMassage and closes the screen, and a MONITOR_TIMEOUT broadcast
 * closes it too.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.IS_LAND_SCREEN
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_x
import com.calvonex.hybwg.basic.base.dsp_y
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.bean.Service
import com.calvonex.hybwg.basic.bean.ServiceMaps
import com.calvonex.hybwg.basic.bean.ServicePointBean
import com.kd.kotlin.extend.utils.loadImage

import kotlinx.android.synthetic.main.aiui_activity_services.*

import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import org.greenrobot.eventbus.EventBus

import smart.hengda.com.mudule.aiui.R
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage

class ServicesMapActivity : BaseActivity() {
    companion object {
        val SERVICES = "services"
        val MAPS = "maps"

        /**
         * Puts both objects into the intent under SERVICES and MAPS, where the lazy fields below
         * read them back.
         */
        fun open(conext: Context, service: Service, maps: ServiceMaps) {
            conext.startActivity<ServicesMapActivity>(SERVICES to service, MAPS to maps)
        }
    }

    /**
     * The cast throws if the extra is absent, so the activity must be opened with both extras.
     */
    val mServicesType by lazy {
        intent.getSerializableExtra(SERVICES) as Service
    }
    private val mMapList by lazy {
        intent.getSerializableExtra(MAPS) as ServiceMaps
    }
    /**
     * Starts as the display's floor, and initView may move it to the nearest floor that has
     * points.
     */
    private var mShowFloor = dsp_floor
    /**
     * Holds the markers added for the shown floor. removeAddView detaches them and creatToiletView
     * clears the list, then refills it.
     */
    private val mAddViews = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiui_activity_services)
        sv.keepScreenOn=true
        initView()
        // Runs after initView, and either call may finish the activity.
        getLoc()

        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        //超时监听
        ActivityMonitor.get().inject(javaClass, window)
    }

    private fun initView() {
        // A floor of zero or below counts as unset, and returning early skips all view setup.
        if (dsp_floor <= 0) {
            toast("请设置导视屏ID")
            finish()
            return
        }
        ll_close.setOnClickListener {
            finish()
        }
        val list = mServicesType.list.filter { it.floor == dsp_floor }
        if (list.isNotEmpty()) {
            mShowFloor = dsp_floor
        } else {
            // Searches outward from dsp_floor, lower floor first, so ties go to the lower floor.
            // For dsp_floor 3 (index 2) it checks floor 2, then floor 1. For a floor not in the
            // list, such as 4, the index is -1, so it checks floor 1, then floor 2. If no floor
            // has points, mShowFloor stays at dsp_floor.
            val floors = arrayListOf(1, 2, 3)
            val index = floors.indexOf(dsp_floor)
            info("当前-导视屏楼层--$dsp_floor")
            search@ for (n in floors.indices) {
                if (n == 0) continue
                //left
                val left = index - n
                val right = index + n

                if (left >= 0) {
                    val floor = floors[left]
                    info("当前楼层--$floor")
                    if (mServicesType.list.filter { it.floor == floor }.toMutableList().isNotEmpty()) {//有数据
                        mShowFloor = floor
                        break@search
                    }
                }
                //right
                if (right <= floors.lastIndex) {
                    val floor = floors[right]
                    info("当前楼层++$floor")
                    if (mServicesType.list.filter { it.floor == floor }.toMutableList().isNotEmpty()) {//有数据
                        mShowFloor = floor
                        break@search
                    }
                }
            }
        }
        // Called before the listener is set at the end of initView, so this check does not trigger
        // a second load.
        when (mShowFloor) {
            1 -> {
                gr_floor.check(R.id.rb_1)
            }
            2 -> {
                gr_floor.check(R.id.rb_2)
            }
            3 -> {
                gr_floor.check(R.id.rb_3)
            }
        }
        showLoc(mShowFloor)
        tv_ser_name.text = "${mServicesType.name}位置"
        if (!IS_LAND_SCREEN) {
            tv_ser_floor.text = "${mShowFloor}F"
        }
        // Maps are indexed by floor minus one, so floor 1 uses maps[0]. The list must hold an
        // entry for every floor that can be shown.
        val s = mMapList.maps[mShowFloor - 1]
        iv_ser_1.loadImage(this@ServicesMapActivity, s)
        creatToiletView(mShowFloor)
        gr_floor.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_1) {
                // Old markers must leave fl_root before creatToiletView clears mAddViews, or they
                // could no longer be reached.
                removeAddView()
                showLoc(1)
                val s = mMapList.maps[0]
                iv_ser_1.loadImage(this@ServicesMapActivity, s, iv_ser_1.drawable)
                creatToiletView(1)
            } else if (checkedId == R.id.rb_2) {
                removeAddView()
                showLoc(2)
                val s = mMapList.maps[1]
                iv_ser_1.loadImage(this@ServicesMapActivity, s, iv_ser_1.drawable)
                creatToiletView(2)
            } else if (checkedId == R.id.rb_3) {
                removeAddView()
                showLoc(3)
                val s = mMapList.maps[2]
                iv_ser_1.loadImage(this@ServicesMapActivity, s, iv_ser_1.drawable)
                creatToiletView(3)
            }
        }
    }

    private fun showLoc(floor: Int) {
        if (floor == dsp_floor) {
            sv.visibility = View.VISIBLE
        } else {
            sv.visibility = View.INVISIBLE
        }
    }

    private fun removeAddView() {
        for (mh in mAddViews) {
            fl_root.removeView(mh)
        }
    }

    private fun creatToiletView(floor: Int) {
        // Only forgets the references, so removeAddView must run first whenever markers already
        // exist.
        mAddViews.clear()
        var list = mServicesType.list.filter { it.floor == floor }
        for (mh in list) {
            val view = layoutInflater.inflate(R.layout.aiui_layout_ser, fl_root, false)
            // The click handler reads the point back from the tag to get its service_id.
            view.tag = mh
            var imageView2 = view.findViewById<ImageView>(R.id.iv_cir)
            imageView2.loadImage(this@ServicesMapActivity, mServicesType.icon_2)
            view.setOnClickListener {
                val tag = view.tag as ServicePointBean
                EventBus.getDefault().post(
                    AIUIServicesMassage(
                        mServicesType.name,
                        tag.service_id,
                        0,
                        0,
                        0,
                        0,
                        1, 0, 0
                    )
                )
                finish()
            }

            // The marker is offset by -10 and +20, then setMargin centres it horizontally and puts
            // its bottom edge at the top value. For x 100, y 200 and a 40×50 view: left = 90 - 20
            // = 70, top = 220 - 50 = 170.
            setMargin(view, mh.x.toInt() - 10, mh.y.toInt() + 20)
            fl_root.addView(view)
            mAddViews.add(view)
        }
    }

    private fun setMargin(viewGroup: View, left: Int, top: Int) {
        var layoutParams = viewGroup.layoutParams
        // Measures with UNSPECIFIED specs to get the view's natural size, since it has not been
        // laid out yet.
        viewGroup.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        var w = viewGroup.measuredWidth
        var h = viewGroup.measuredHeight
        var l = left - w / 2
        var t = top - h
        // With any other params type the margins are not set, and the marker stays at the layout's
        // default position.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(l, t, 0, 0)
        }
    }

    private fun getLoc() {
        // Both values are strings, and toFloat throws if either one is not numeric.
        if (dsp_x.isNotEmpty() && dsp_y.isNotEmpty()) {
            val dspx = dsp_x.toFloat()
            val dspY = dsp_y.toFloat()
            val decodeResource = BitmapFactory.decodeResource(this.resources, R.mipmap.loc)
            sv.setBitmap(dspx, dspY, decodeResource)
        } else {
            Toast.makeText(this, "无法获取导视屏位置", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Closes the screen when ActivityMonitor's timeout broadcast arrives.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == ActivityMonitor.MONITOR_TIMEOUT) {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver and inject in onCreate.
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
