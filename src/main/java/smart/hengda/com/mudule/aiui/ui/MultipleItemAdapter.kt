/*
 * Binds each chat row to its layout by item type. Plain questions and answers get text, a services
 * row gets a sentence ending in a tappable link, and exhibit or exhibition rows get a nested list.
 * Taps either post an EventBus message or open a toilet map screen. When IS_LAND_SCREEN is false,
 * every tap handler then finishes the hosting activity. The value set through setDspType is read
 * at bind time, so it affects only rows bound after the call.
 */
package smart.hengda.com.mudule.aiui.ui

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.base.IS_LAND_SCREEN
import com.calvonex.hybwg.basic.bean.ToiletBean
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.basic.bean.VoiceExhibitBean
import com.calvonex.hybwg.basic.bean.VoiceExhibitionBean
import com.calvonex.hybwg.basic.extend.isLandscape
import com.calvonex.hybwg.basic.widget.FrameImageView
import com.kd.kotlin.extend.utils.loadFrame
import org.greenrobot.eventbus.EventBus
import smart.hengda.com.mudule.aiui.R
import smart.hengda.com.mudule.aiui.event.AIUIMassageBean
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage

class MultipleItemAdapter(activity: AIUIActivity, data: MutableList<MultipleItem>?) : BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>(data) {
    /**
     * A value of 1 opens SerToiletMapActivity and any other value opens SerToiletMapLandActivity.
     * It is copied into the click handler when a services row is bound.
     */
    private var dspType = 1
    /**
     * Kept only so tap handlers can finish the screen after navigating away.
     */
    private var mActivity: AIUIActivity? = null

    fun setDspType(type:Int){
        dspType = type
    }

    init {
        // Each call maps a MultipleItem type code to its row layout; convert switches on the same
        // codes.
        addItemType(MultipleItem.ANSWER, R.layout.aiui_voice_text)
        addItemType(MultipleItem.ASK, R.layout.aiui_voice_ask)
        addItemType(MultipleItem.PUBLIC_SERVICES, R.layout.aiui_voice_services)
        addItemType(MultipleItem.EXHIBIT, R.layout.aiui_exhibit_rv)
        addItemType(MultipleItem.EXHIBITION, R.layout.aiui_exhibition_rv)
        addItemType(MultipleItem.FIRST, R.layout.aiui_voice_first)
        mActivity = activity
    }

    override fun convert(helper: BaseViewHolder?, item: MultipleItem?) {
        // A null item matches no branch, so the row is left unbound.
        when (item?.itemType) {
            MultipleItem.ASK -> {
                helper?.setText(R.id.tv_ask, item.text)
            }
            MultipleItem.ANSWER -> {
                helper?.setText(R.id.tv_answer, item.text)
                val imgIp = helper?.getView<FrameImageView>(R.id.img_ip)
                imgIp?.loadFrame(R.drawable.common_frame_right)
            }
            MultipleItem.PUBLIC_SERVICES -> {
                //单个综合服务
                helper?.setText(R.id.tv_services, "")
                val tvServices = helper?.getView<TextView>(R.id.tv_services)
                // A null bean or a null or empty toilet list falls back to the generic navigation
                // sentence; otherwise the toilet variant is used.
                if (item.VoiceHelperBean?.list.isNullOrEmpty()) {
                    dealServices(item.text, "", tvServices!!)
                } else {
                    //厕所服务
                    dealToiletServices(item.text, tvServices!!, item.VoiceHelperBean!!.list, dspType)
                }
            }
            MultipleItem.EXHIBIT -> {
                // A fresh inner adapter is made on every bind, so a recycled row drops the click
                // listener and data left by the previous item.
                val mExhibitAdapter = VoiceExhibitAdapter(R.layout.aiui_item_exhibit)
                val rvExhibit = helper?.getView<RecyclerView>(R.id.rv_exhibit)
                // The grid uses 3 columns in landscape and 2 otherwise.
                val span = if (mContext.isLandscape()) 3 else 2
                rvExhibit?.layoutManager = GridLayoutManager(mContext, span)
                rvExhibit?.adapter = mExhibitAdapter
                mExhibitAdapter.setOnItemClickListener { _, _, position ->
                    val item = mExhibitAdapter.data[position]
                    EventBus.getDefault().post(AIUIMassageBean(0, item.exhibit_id))
                    if (!IS_LAND_SCREEN && mActivity != null) {
                        mActivity?.finish()
                    }
                }
                mExhibitAdapter.setNewData(item.VoiceHelperBean?.exhibit_list)
                helper?.setText(R.id.tv_exhibit, item.text)
            }
            MultipleItem.EXHIBITION -> {
                val mExhibitionAdapter = VoiceExhibitionAdapter(R.layout.aiui_item_exhibition)
                val rvExhibition = helper?.getView<RecyclerView>(R.id.rv_exhibition)
                rvExhibition?.layoutManager = LinearLayoutManager(mContext)
                rvExhibition?.adapter = mExhibitionAdapter
                mExhibitionAdapter.setOnItemClickListener { _, _, position ->
                    val item = mExhibitionAdapter.data[position]
                    EventBus.getDefault().post(AIUIMassageBean(1, item.exhibition_id))
                    if (!IS_LAND_SCREEN && mActivity != null) {
                        mActivity?.finish()
                    }
                }
                mExhibitionAdapter.setNewData(item.VoiceHelperBean?.exhibition_list)
                helper?.setText(R.id.tv_exhibition, item.text)
            }
        }
    }

    /**
     * 底部提示导航
     */
    private fun dealServices(services: String, mServicesUrl: String, tv_services: TextView) {
        // Only s2 becomes clickable; s1 stays plain text in front of it.
        val s1 = SpannableString("您好，已为您找到离您最近的$services,点击")
        val s2 = SpannableString("导航")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // With no service name the tap only shows a toast, so no event is posted and the
                // screen stays open.
                if (services.isNullOrEmpty()) {
                    Toast.makeText(mContext, "数据有误，请重试！", Toast.LENGTH_SHORT).show()
                    return
                }
                EventBus.getDefault().post(AIUIServicesMassage(services))
                if (!IS_LAND_SCREEN && mActivity != null) {
                    mActivity?.finish()
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                // Overrides the default link colour and drops the underline so the link uses the
                // primary dark colour.
                ds?.color = mContext.resources.getColor(R.color.common_colorPrimaryDark)
                ds?.isUnderlineText = false
            }
        }
        // The span covers all of s2, so the whole word is the tap target.
        s2.setSpan(clickableSpan, 0, s2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_services.append(s1)
        tv_services.append(s2)
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.
        tv_services.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 底部提示查看
     */
    private fun dealToiletServices(services: String, tv_services: TextView, toilets: List<ToiletBean>, dspType: Int) {
        val s1 = SpannableString("您好，已为您找到${services}的相关信息,点击")
        val s2 = SpannableString("查看")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // This is the dspType passed in at bind time, not the adapter's current field.
                if (dspType == 1) {
                    // The toilet list is wrapped in Toilets before being handed to the map screen,
                    // with an empty string as the second argument.
                    SerToiletMapActivity.open(mContext, "", Toilets(toilets))
                } else {
                    SerToiletMapLandActivity.open(mContext, "", Toilets(toilets))
                }
                if (!IS_LAND_SCREEN && mActivity != null) {
                    mActivity?.finish()
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = mContext.resources.getColor(R.color.common_colorPrimaryDark)
                ds?.isUnderlineText = false
            }
        }
        s2.setSpan(clickableSpan, 0, s2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_services.append(s1)
        tv_services.append(s2)
        tv_services.movementMethod = LinkMovementMethod.getInstance()
    }

}
