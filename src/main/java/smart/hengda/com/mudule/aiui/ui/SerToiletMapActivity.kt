/*
 * Shows a floor map of toilets around the screen's own position and keeps their free-space counts
 * current. onCreate reads the toilet list from the Intent, places the position marker and selects
 * the screen's floor, then draws one inflated card per toilet on that floor over the map. Each
 * card keeps its ToiletBean as its tag, so a five-second poll can update the beans and redraw the
 * counts on the visible cards. Changing the floor radio button removes the cards and draws the
 * selected floor's cards. Tapping a card's go button posts an event and closes the screen.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_x
import com.calvonex.hybwg.basic.base.dsp_y
import com.calvonex.hybwg.basic.bean.ToiletBean
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.basic.bean.WCBean
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.kd.kotlin.extend.utils.loadImage

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.aiui_activity_ser_toilet.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import smart.hengda.com.mudule.aiui.R
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage

class SerToiletMapActivity : BaseActivity() {

    companion object {
        val SERVICES_URL = "services_url"

        val SERVICES_TOILET = "services_toilet"

        /**
         * Starts this screen with the two extras that onCreate reads back: type as a String and
         * list as the Serializable Toilets holder.
         */
        fun open(conext: Context, type: String, list: Toilets) {
            conext.startActivity<SerToiletMapActivity>(SERVICES_URL to type, SERVICES_TOILET to list)
        }
    }

    private var mServicesType = ""
    /**
     * Set in onCreate only when the extra is a Toilets. initView, the floor listener and the poll
     * all read it. Filtered sublists hold the same bean objects, so counts written here show on
     * the cards whose tags point at them.
     */
    private lateinit var mServicesToiletList: List<ToiletBean>

    /**
     * Cards currently attached to fl_root. creatToiletView fills it and removeAddView detaches its
     * views; the poll redraws every card in it.
     */
    private var mAddViews = mutableListOf<View>()


    /**
     * Closes the screen when ActivityMonitor broadcasts its timeout. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == ActivityMonitor.MONITOR_TIMEOUT) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiui_activity_ser_toilet)
        val sv = findViewById<ServicesView>(R.id.sv)
        sv.keepScreenOn = true
        mServicesType = intent.getStringExtra(SERVICES_URL)
        val list = intent.getSerializableExtra(SERVICES_TOILET)
        if (list is Toilets) {
            // This must come before initView, which reads the lateinit list.
            mServicesToiletList = list.list
        }
        initView()
        getLoc()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ActivityMonitor.MONITOR_TIMEOUT)
        registerReceiver(receiver, intentFilter)
        ActivityMonitor.get().inject(javaClass, window)

        // The floor button was checked in initView before its listener was attached, so that check
        // draws no cards; this draws the first floor's cards directly.
        val toiletBeans = mServicesToiletList.filter {
            it.floor == dsp_floor
        }
        creatToiletView(toiletBeans)

        // Starts the poll only after the first cards exist.
        getNewData()
    }

    private fun initView() {
        if (dsp_floor < 0) {
            Toast.makeText(this, "无法获取导视屏位置", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Takes the map image from the first bean on the screen's floor; every bean on a floor is
        // treated as sharing one map.
        val first = mServicesToiletList.first {
            it.floor == dsp_floor
        }
        iv_ser.loadImage(this, first.img)
        ll_close.setOnClickListener {
            finish()
        }

        // Preselects the button for floors 1 to 3; for any other floor no button is checked. This
        // runs before the listener below is set, so it does not fire it.
        when(dsp_floor) {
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

        // Each branch clears the old cards, shows the marker only if this is the screen's floor,
        // then loads that floor's map and cards. If a floor has no toilets, the previous map image
        // stays and no cards are drawn.
        gr_floor.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.rb_1 -> {
                    removeAddView()
                    showLoc(1)
                    val toiletBeans = mServicesToiletList.filter {
                        it.floor == 1
                    }

                    if (!toiletBeans.isNullOrEmpty()) {
                        // Passes the current drawable along with the new floor's image.
                        iv_ser.loadImage(this, toiletBeans[0].img, iv_ser.drawable)
                        creatToiletView(toiletBeans)
                    }
                }
                R.id.rb_2 -> {
                    removeAddView()
                    showLoc(2)
                    val toiletBeans = mServicesToiletList.filter {
                        it.floor == 2
                    }

                    if (!toiletBeans.isNullOrEmpty()) {
                        iv_ser.loadImage(this, toiletBeans[0].img, iv_ser.drawable)
                        creatToiletView(toiletBeans)
                    }
                }
                R.id.rb_3 -> {
                    removeAddView()
                    showLoc(3)
                    val toiletBeans = mServicesToiletList.filter {
                        it.floor == 3
                    }

                    if (!toiletBeans.isNullOrEmpty()) {
                        iv_ser.loadImage(this, toiletBeans[0].img, iv_ser.drawable)
                        creatToiletView(toiletBeans)
                    }
                }
            }
        }
    }

    /**
     * The position marker belongs to one floor, so it is hidden, with its space kept, on every
     * other floor.
     */
    private fun showLoc(floor: Int) {
        if (floor == dsp_floor) {
            sv.visibility = View.VISIBLE
        } else {
            sv.visibility = View.INVISIBLE
        }
    }

    /**
     * Only detaches the views. creatToiletView clears the list when it builds the next set.
     */
    private fun removeAddView() {
        mAddViews.forEach {
            fl_root.removeView(it)
        }
    }


    private fun getLoc() {
        // dsp_x and dsp_y are strings parsed as floats, e.g. "512" and "300" become 512f and 300f,
        // and ServicesView draws the loc bitmap at that point. An empty coordinate shows the toast
        // and closes the screen.
        if (dsp_x.length > 0 && dsp_y.length > 0) {
            val locX = dsp_x.toFloat()
            val locY = dsp_y.toFloat()
            val mBitmap = BitmapFactory.decodeResource(this.resources, R.mipmap.loc)
            sv.setBitmap(locX, locY, mBitmap)

        } else {
            Toast.makeText(this, "无法获取导视屏位置", Toast.LENGTH_SHORT).show()
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The disposable is only assigned when getNewData runs, so the check guards the case where
        // the poll never started.
        if (::disposable.isInitialized) {
            disposable.dispose()
        }
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }


    private lateinit var disposable: Disposable
    /**
     * Builds one card per bean. A service_id of 2 gets the horizontal layout, which is anchored by
     * its circle image. Every other card uses the standard layout, anchored at its bottom centre.
     * Cards are inflated against fl_root without attaching, so they get fl_root's layout params,
     * whose margins are set before addView.
     */
    private fun creatToiletView(toiletBeanlist: List<ToiletBean>) {
        mAddViews.clear()

        toiletBeanlist.forEach {
            val viewGroup = if (it.service_id == 2) {
                layoutInflater.inflate(R.layout.aiui_layout_toilet_hor, fl_root, false)
            } else {
                layoutInflater.inflate(R.layout.aiui_layout_toilet, fl_root, false)
            }
            viewGroup.tag = it
            val tv_male_toilet_s = viewGroup.findViewById<TextView>(R.id.tv_male_toilet_s)
            val tv_male_toilet = viewGroup.findViewById<TextView>(R.id.tv_male_toilet)
            val tv_female_toilet = viewGroup.findViewById<TextView>(R.id.tv_female_toilet)
            val tv_go = viewGroup.findViewById<ImageView>(R.id.tv_go)
            val iv_cir = viewGroup.findViewById<ImageView>(R.id.iv_cir)

            // A count of 0 shows the full text. Otherwise only the free number is highlighted. For
            // "便池空余3/10", indexOf("3") is 4 and indexOf("/") is 5, so the span covers just "3".
            // The prefix has no digits, so the first match is always the free count.
            if (it.xb_use == 0) {
                tv_male_toilet_s.text = "便池已满"
            } else {
                val str = "便池空余" + it.xb_use + "/" + it.xb_all
                val spannableString = SpannableString(str)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#4a90e2"))
                spannableString.setSpan(colorSpan, str.indexOf(it.xb_use.toString()), str.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv_male_toilet_s.text = spannableString
            }


            if (it.man_use == 0) {
                tv_male_toilet.text = "坑位已满"
            } else {
                val str = "坑位空余" + it.man_use + "/" + it.man_all
                val spannableString = SpannableString(str)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#4a90e2"))
                spannableString.setSpan(colorSpan, str.indexOf(it.man_use.toString()), str.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv_male_toilet.text = spannableString
            }

            if (it.woman_use == 0) {
                tv_female_toilet.text = "已满"
            } else {
                val str = "空余" + it.woman_use + "/" + it.woman_all
                val spannableString = SpannableString(str)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#4a90e2"))
                spannableString.setSpan(colorSpan, str.indexOf(it.woman_use.toString()), str.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv_female_toilet.text = spannableString
            }

            tv_go.setOnClickListener {
                // Reads the bean from the tag at click time, so the event carries the counts last
                // written by the poll rather than those shown at build time.
                val toiletBean = viewGroup.tag as ToiletBean
                val service_id = toiletBean.service_id
                val man_use = toiletBean.man_use
                val man_all = toiletBean.man_all
                val woman_use = toiletBean.woman_use
                val woman_all = toiletBean.woman_all
                val xb_all = toiletBean.xb_all
                val xb_use = toiletBean.xb_use

                EventBus.getDefault().post(AIUIServicesMassage("厕所", service_id, man_use, woman_use, man_all, woman_all, 0, xb_use, xb_all))
                finish()
            }
            if (it.service_id == 2) {
                setMarginLeft(viewGroup, it.x, it.y, iv_cir)
            } else {
                setMargin(viewGroup, it.x, it.y)
            }
            fl_root.addView(viewGroup)
            mAddViews.add(viewGroup)
        }
    }

    /**
     * Measures the card unconstrained, then offsets it so its bottom centre sits on (left, top).
     * For example, (300, 200) with a 120×80 card gives margins of 240 and 120. Margins only apply
     * if fl_root produced MarginLayoutParams.
     */
    private fun setMargin(viewGroup: View, left: Int, top: Int) {
        val layoutParams = viewGroup.layoutParams
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val measuredWidth = viewGroup.measuredWidth
        val measuredHeight = viewGroup.measuredHeight
        val marginLeft = left - measuredWidth / 2
        val marginTop = top - measuredHeight
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(marginLeft, marginTop, 0, 0)
        }
    }

    /**
     * Offsets the card so that a point half a circle width in from its right edge lands on left,
     * and the circle's bottom lands on top.
     */
    private fun setMarginLeft(viewGroup: View, left: Int, top: Int, cirImage: View) {
        val layoutParams = viewGroup.layoutParams
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Laid out at its measured size, so the circle's bottom below is known.
        viewGroup.layout(0, 0, viewGroup.measuredWidth, viewGroup.measuredHeight)
        cirImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val circleWidth = cirImage.measuredWidth
        val measuredWidth = viewGroup.measuredWidth
        val measuredHeight = viewGroup.measuredHeight
        // For example, a 200-wide card with a 40-wide circle gives marginLeft = left − 180.
        val marginLeft = left - (measuredWidth - circleWidth / 2)//是直径 我们需要半径
        // After layout, viewGroup.bottom is the measured height, so this reduces to top −
        // cirImage.bottom. For example, a circle bottom of 70 gives marginTop = top − 70.
        val marginTop = top - (measuredHeight - (viewGroup.bottom - cirImage.bottom))
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(marginLeft, marginTop, 0, 0)
        }
    }

    private fun getScreenPx() {
        val context = applicationContext
        val displayMetrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getRealMetrics(displayMetrics)
        val heightPixels = displayMetrics.heightPixels
        val widthPixels = displayMetrics.widthPixels
    }

    private fun getNewData() {
        // Emits at once and then every five seconds, so the first refresh happens right after the
        // cards are drawn. The subscription runs until onDestroy disposes it.
        disposable = Observable.interval(0, 5, TimeUnit.SECONDS).subscribe {
            getWCNewData()
        }
    }

    private fun getWCNewData() {
        // The lifecycle is passed to HttpSubscriber along with the callback.
        HttpManager.getWCData(HttpSubscriber(object : OnResultCallBack<List<WCBean>> {
            override fun onSuccess(t: List<WCBean>) {
                // Matches each server record to the bean whose service_id equals its wc_id and
                // copies the six counts into that bean. A wc_id with no matching bean makes first
                // throw.
                t.forEach {
                    mServicesToiletList.first {item->item.service_id == it.wc_id}.man_use = it.man_use
                    mServicesToiletList.first {item->item.service_id == it.wc_id}.man_all = it.man_all
                    mServicesToiletList.first {item->item.service_id == it.wc_id}.xb_use = it.xb_use
                    mServicesToiletList.first {item->item.service_id == it.wc_id}.xb_all = it.xb_all
                    mServicesToiletList.first {item->item.service_id == it.wc_id}.woman_use = it.woman_use
                    mServicesToiletList.first {item->item.service_id == it.wc_id}.woman_all = it.woman_all
                }

                // Redraws all three counts on every visible card from its tagged bean, using the
                // same text and highlight rules as creatToiletView. Cards on other floors are not
                // attached, so their beans are updated but nothing is redrawn for them.
                mAddViews.forEach {
                    val bean = it.tag as ToiletBean

                    if (bean.xb_use == 0) {
                        it.findViewById<TextView>(R.id.tv_male_toilet_s).text = "便池已满"
                    } else {
                        val str = "便池空余" + bean.xb_use + "/" + bean.xb_all
                        val spannableString = SpannableString(str)
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#4a90e2"))
                        spannableString.setSpan(colorSpan, str.indexOf(bean.xb_use.toString()), str.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        it.findViewById<TextView>(R.id.tv_male_toilet_s).text = spannableString
                    }


                    if (bean.man_use == 0) {
                        it.findViewById<TextView>(R.id.tv_male_toilet).text = "坑位已满"
                    } else {
                        val str = "坑位空余" + bean.man_use + "/" + bean.man_all
                        val spannableString = SpannableString(str)
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#4a90e2"))
                        spannableString.setSpan(colorSpan, str.indexOf(bean.man_use.toString()), str.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        it.findViewById<TextView>(R.id.tv_male_toilet).text = spannableString
                    }

                    if (bean.woman_use == 0) {
                        it.findViewById<TextView>(R.id.tv_female_toilet).text = "已满"
                    } else {
                        val str = "空余" + bean.woman_use + "/" + bean.woman_all
                        val spannableString = SpannableString(str)
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#4a90e2"))
                        spannableString.setSpan(colorSpan, str.indexOf(bean.woman_use.toString()), str.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        it.findViewById<TextView>(R.id.tv_female_toilet).text = spannableString
                    }
                }
            }

            // Each failed poll shows its error as a toast, so the message can repeat every five
            // seconds while the request keeps failing.
            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
            }

        },lifecycle))
    }


}
