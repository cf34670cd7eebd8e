/*
 * Shows a guide screen's floor map with a marker for each toilet on the chosen floor, and keeps
 * the free-space counts on those markers current. onCreate reads the toilet list from the intent
 * and calls initView to load the map image for the screen's floor (dsp_floor). It then places the
 * screen's own position marker, creates the toilet markers and starts a five-second poll. The
 * ToiletBean objects are shared by mServicesToiletList and by each marker's tag, so the poll's
 * in-place updates reach the visible text, later floor switches and the data posted when a
 * marker's go button is tapped. The Toilets extra must be present before initView runs, because
 * mServicesToiletList is lateinit.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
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

import kotlinx.android.synthetic.main.aiui_activity_ser_toilet_land.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import smart.hengda.com.mudule.aiui.R
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage

/**
 * 厕所 Activity
 */
class SerToiletMapLandActivity : BaseActivity(){


    /**
     * Holds the polling subscription from getNewData. onDestroy disposes it so the interval stops
     * calling getWCNewData after the activity is gone.
     */
    private var disposable: Disposable? = null

    companion object {
        val SERVICES_URL = "services_url"
        val SERVICES_TOILET = "services_toilet"

        /**
         * Passes the type string and the Toilets object as extras. onCreate reads the Toilets back
         * with getSerializableExtra, so it has to travel as a Serializable.
         */
        fun open(conext: Context, type: String,list: Toilets) {
            conext.startActivity<SerToiletMapLandActivity>(
                    SERVICES_URL to type,
                    SERVICES_TOILET to list)
        }
    }

    private var mServicesType = ""
    private lateinit var mServicesToiletList: List<ToiletBean>
    /**
     * The marker views now attached to fl_root. Each view's tag is its ToiletBean, which lets
     * getWCNewData refresh the text in place instead of inflating the views again.
     */
    private var mAddViews = mutableListOf<View>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiui_activity_ser_toilet_land)
        sv.keepScreenOn = true
        mServicesType = intent.getStringExtra(SERVICES_URL)
        (intent.getSerializableExtra(SERVICES_TOILET) as? Toilets)?.let {
            mServicesToiletList = it.list
        }
        initView()
        getLoc()
        // Registered here and unregistered in onDestroy. A MONITOR_TIMEOUT broadcast closes the
        // screen.
        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        ActivityMonitor.get().inject(javaClass, window)
        // Builds the markers for the starting floor here. initView checks the radio button before
        // attaching its listener, so that first selection creates no markers.
        creatToiletView(mServicesToiletList.filter { it.floor== dsp_floor })
        getNewData()
    }

    private fun initView(){
        if(dsp_floor<0){
            Toast.makeText(this,"无法获取导视屏位置",Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // first throws NoSuchElementException if no toilet is on dsp_floor. The list must
        // therefore hold at least one entry for the screen's own floor.
        val unit = mServicesToiletList.first{ it.floor== dsp_floor }
        iv_ser.loadImage(this, unit.img)
        ll_close.setOnClickListener(View.OnClickListener {
            finish()
        })
        // Only floors 1 to 3 have a radio button. For any other floor, none is checked.
        when(dsp_floor){
            1 ->gr_floor.check(R.id.rb_1)
            2 ->gr_floor.check(R.id.rb_2)
            3 ->gr_floor.check(R.id.rb_3)
        }
        // Each branch does the same four things: remove the old markers, show or hide the position
        // marker, swap the map image and build the new floor's markers. If a floor has no toilets,
        // the old markers are removed and the map image stays as it was.
        gr_floor.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_1 ->{
                    removeAddView()
                    showLoc(1)
                    mServicesToiletList.filter { it.floor== 1}.let {
                        if (it.isNotEmpty()) {
                            iv_ser.loadImage(this, it[0].img,iv_ser.drawable)
                            creatToiletView(it)
                        }
                    }
                }
                R.id.rb_2 ->{
                    removeAddView()
                    showLoc(2)
                    mServicesToiletList.filter { it.floor== 2}.let {
                        if (it.isNotEmpty()) {
                            iv_ser.loadImage(this, it[0].img,iv_ser.drawable)
                            creatToiletView(it)
                        }
                    }
                }
                R.id.rb_3 ->{
                    removeAddView()
                    showLoc(3)
                    mServicesToiletList.filter { it.floor== 3}.let {
                        if (it.isNotEmpty()) {
                            iv_ser.loadImage(this, it[0].img,iv_ser.drawable)
                            creatToiletView(it)
                        }
                    }
                }
            }
        }

    }

    /**
     * The position marker belongs to the screen's own floor only. On other floors INVISIBLE hides
     * it but still lets it keep its layout space.
     */
    private fun showLoc(floor:Int){
        if(floor==dsp_floor){
            sv.visibility = View.VISIBLE
        }else{
            sv.visibility = View.INVISIBLE
        }
    }

    /**
     * Detaches the views from fl_root but leaves them in mAddViews. creatToiletView clears the
     * list when it builds the next set.
     */
    private fun removeAddView(){
        mAddViews.forEach {
            fl_root.removeView(it)
        }
    }


    /** 广播接收器  */
    private val receiver = object : BroadcastReceiver() {
        // A null intent or any other action is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == ActivityMonitor.MONITOR_TIMEOUT){
                finish()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }

    /**
     * service_id 2 gets the horizontal layout and is anchored by setMarginLeft. All other ids use
     * the standard layout and setMargin. Inflating with fl_root as parent, without attaching,
     * gives the view the parent's layout params type, so margins can be set before addView.
     */
    private fun creatToiletView(toiletBeanlist:List<ToiletBean>){
        mAddViews.clear()
        toiletBeanlist.forEach {
            val viewGroup = if(it.service_id==2){
                layoutInflater.inflate(R.layout.aiui_layout_toilet_hor,fl_root, false)
            }else{
                layoutInflater.inflate(R.layout.aiui_layout_toilet,fl_root, false)
            }
            viewGroup.tag = it
            val tvMaleS = viewGroup.findViewById<TextView>(R.id.tv_male_toilet_s)
            val tvMale = viewGroup.findViewById<TextView>(R.id.tv_male_toilet)
            val tvFemale = viewGroup.findViewById<TextView>(R.id.tv_female_toilet)

            val go = viewGroup.findViewById<ImageView>(R.id.tv_go)

            val cir = viewGroup.findViewById<ImageView>(R.id.iv_cir)
            // A count of 0 shows the full text. Otherwise only the free count is colored. Example:
            // xb_use 3, xb_all 10 gives "便池空余3/10". indexOf("3") is 4 and "/" is at 5, so the span
            // covers just "3". No digit comes before the count in the prefix, so the first match
            // is the count itself.
            if(it.xb_use == 0){
                tvMaleS.text = "便池已满"
            }else{
                val data = "便池空余${it.xb_use}/${it.xb_all}"
                val index = data.indexOf(it.xb_use.toString())
                val lastIndex = data.indexOf("/")
                val sp = SpannableString(data)
                sp.setSpan(ForegroundColorSpan(Color.parseColor("#4a90e2")),
                    index, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
                tvMaleS.text = sp
            }
            if(it.man_use == 0){
                tvMale.text = "坑位已满"
            }else{
                val data = "坑位空余${it.man_use}/${it.man_all}"
                val index = data.indexOf(it.man_use.toString())
                val lastIndex = data.indexOf("/")
                val sp = SpannableString(data)
                sp.setSpan(ForegroundColorSpan(Color.parseColor("#4a90e2")),
                    index, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
                tvMale.text = sp
            }
            if(it.woman_use == 0){
                tvFemale.text = "已满"
            }else{
                val data = "空余${it.woman_use}/${it.woman_all}"
                val index = data.indexOf(it.woman_use.toString())
                val lastIndex = data.indexOf("/")
                val sp = SpannableString(data)
                sp.setSpan(ForegroundColorSpan(Color.parseColor("#4a90e2")),
                    index, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
                tvFemale.text = sp
            }

            // Reads the bean back from the tag at click time, so the event carries the latest
            // counts the poll has written. The activity then closes.
            go.setOnClickListener(View.OnClickListener {
                with(viewGroup.tag as ToiletBean){
                    EventBus.getDefault().post(AIUIServicesMassage(
                        "厕所",
                        service_id,
                        man_use,
                        woman_use,
                        man_all,
                        woman_all,
                        0,
                        xb_use,
                        xb_all
                    ))
                }
                finish()
            })

            if(it.service_id==2){
                setMarginLeft(viewGroup,it.x,it.y,cir)
            }else{
                setMargin(viewGroup,it.x,it.y)
            }
            fl_root.addView(viewGroup)
            mAddViews.add(viewGroup)
        }
    }

    /**
     * Measures the view with no size limits and offsets it so its bottom-center sits on (left,
     * top). Example: width 200, height 120, point (500, 400) gives margins (400, 280).
     */
    private fun setMargin(viewGroup: View, left: Int, top: Int){
        val params = viewGroup.layoutParams
        val w = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED)
        viewGroup.measure(w,h)
        val width: Int = viewGroup.measuredWidth
        val height: Int = viewGroup.measuredHeight
        val x = left - width / 2
        val y = top - height
        (params as? ViewGroup.MarginLayoutParams)?.setMargins(x,y,0,0)//不同容器参数类型不同
    }

    /**
     * Anchors the point cw/2 in from the view's right edge, at the bottom of cir.
     */
    private fun setMarginLeft(viewGroup: View, left: Int, top: Int,cir:View){
        val params = viewGroup.layoutParams
        val w = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED)
        viewGroup.measure(w,h)
        // Laid out at its measured size, so the circle's bottom below is known.
        viewGroup.layout(0,0,viewGroup.measuredWidth,viewGroup.measuredHeight)
        cir.measure(w,h)
        val cw: Int = cir.measuredWidth
        val width: Int = viewGroup.measuredWidth
        val height: Int = viewGroup.measuredHeight
        // Example: width 300, cw 40, height 150, cir.bottom 130, point (600, 500). That gives x =
        // 600 − 280 = 320 and y = 500 − 130 = 370.
        val x = left - (width - cw/2)
        val y = top - (height - (viewGroup.bottom - cir.bottom))
        (params as? ViewGroup.MarginLayoutParams)?.setMargins(x,y,0,0)//不同容器参数类型不同
    }

    /**
     * 获取屏幕的全面屏全部尺寸
     */
    private fun getScreenPx(){
        val applicationContext = this@SerToiletMapLandActivity.applicationContext
        val wManager = applicationContext.getSystemService(Context.WINDOW_SERVICE)
                as WindowManager
        val displayMetrics = DisplayMetrics()
        wManager.defaultDisplay.getRealMetrics(displayMetrics)
        val heightPixels = displayMetrics.heightPixels
        val widthPixels = displayMetrics.widthPixels
    }


    /**
     * 每 5 秒刷新一次厕所数据
     */
    private fun getNewData() {
        // interval emits at once and then every 5 seconds, so the first request starts without
        // waiting. Each tick issues a new request, regardless of whether the last one has
        // returned.
        disposable = Observable.interval(0, 5, TimeUnit.SECONDS).subscribe {
            getWCNewData()
        }
    }

    private fun getLoc(){
        // Empty coordinates close the screen. Non-empty ones must parse as floats, or toFloat
        // throws NumberFormatException.
        if (dsp_x.isNotEmpty() && dsp_y.isNotEmpty()) {
            sv.setBitmap(dsp_x.toFloat(), dsp_y.toFloat(), BitmapFactory.decodeResource(resources, R.mipmap.loc))
        } else {
            Toast.makeText(this, "无法获取导视屏位置", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun getWCNewData(){
        val back = object : OnResultCallBack<List<WCBean>> {

            // Each WCBean is matched to a toilet by wc_id equal to service_id. first throws if any
            // returned id has no matching toilet. The counts are written into the shared beans, so
            // toilets on other floors pick up the new numbers when their floor is selected.
            override fun onSuccess(t: List<WCBean>) {
                t.forEach {
                    mServicesToiletList.first { toilet -> toilet.service_id==it.wc_id }.man_use = it.man_use
                    mServicesToiletList.first { toilet -> toilet.service_id==it.wc_id }.man_all = it.man_all
                    mServicesToiletList.first { toilet -> toilet.service_id==it.wc_id }.xb_use = it.xb_use
                    mServicesToiletList.first { toilet -> toilet.service_id==it.wc_id }.xb_all = it.xb_all
                    mServicesToiletList.first { toilet -> toilet.service_id==it.wc_id }.woman_use = it.woman_use
                    mServicesToiletList.first { toilet -> toilet.service_id==it.wc_id }.woman_all = it.woman_all
                }
                // Only the markers on the current floor are redrawn. The text and colored span
                // follow the same rules as creatToiletView.
                mAddViews.forEach {
                    val bean = it.tag as ToiletBean
                    if(bean.xb_use== 0){
                        val tvMaleS = it.findViewById<TextView>(R.id.tv_male_toilet_s)
                        tvMaleS.text = "便池已满"
                    }else{
                        val data = "便池空余${bean.xb_use}/${bean.xb_all}"
                        val index = data.indexOf(bean.xb_use.toString())
                        val lastIndex = data.indexOf("/")
                        val sp = SpannableString(data)
                        sp.setSpan(ForegroundColorSpan(Color.parseColor("#4a90e2")),
                            index, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
                        val tvMaleS = it.findViewById<TextView>(R.id.tv_male_toilet_s)
                        tvMaleS.text = sp
                    }
                    if(bean.man_use == 0){
                        val tvMale = it.findViewById<TextView>(R.id.tv_male_toilet)
                        tvMale.text = "坑位已满"
                    }else{
                        val data = "坑位空余${bean.man_use}/${bean.man_all}"
                        val index = data.indexOf(bean.man_use.toString())
                        val lastIndex = data.indexOf("/")
                        val sp = SpannableString(data)
                        sp.setSpan(ForegroundColorSpan(Color.parseColor("#4a90e2")),
                            index, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
                        val tvMale = it.findViewById<TextView>(R.id.tv_male_toilet)
                        tvMale.text = sp
                    }
                    if(bean.woman_use == 0){
                        val tvFemale = it.findViewById<TextView>(R.id.tv_female_toilet)
                        tvFemale.text = "已满"
                    }else{
                        val data = "空余${bean.woman_use}/${bean.woman_all}"
                        val index = data.indexOf(bean.woman_use.toString())
                        val lastIndex = data.indexOf("/")
                        val sp = SpannableString(data)
                        sp.setSpan(ForegroundColorSpan(Color.parseColor("#4a90e2")),
                            index, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE )
                        val tvFemale = it.findViewById<TextView>(R.id.tv_female_toilet)
                        tvFemale.text = sp
                    }
                }

            }

            // A failed poll only shows the message. The interval keeps running and tries again on
            // the next tick.
            override fun onError(code: Int, errorMsg: String) {
                toast(errorMsg)
            }
        }
        // The subscriber is given the activity's lifecycle along with the callback.
        HttpManager.getWCData(HttpSubscriber(back,lifecycle))
    }

}
