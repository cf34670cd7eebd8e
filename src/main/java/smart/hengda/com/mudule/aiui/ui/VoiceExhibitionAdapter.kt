/*
 * Binds each VoiceExhibitionBean to a row built from the layout resId: Glide loads exhibition_img
 * into iv_exhibit, and exhibition_name fills tv_name.
 */
package smart.hengda.com.mudule.aiui.ui

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.VoiceExhibitionBean

import smart.hengda.com.mudule.aiui.R

class VoiceExhibitionAdapter(val resId: Int) : BaseQuickAdapter<VoiceExhibitionBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: VoiceExhibitionBean?) {
        // helper is asserted non-null, while a null item only passes a null url and name onward.
        val img: ImageView = helper!!.getView(R.id.iv_exhibit)
        val url: String? = item?.exhibition_img
        Glide.with(mContext).load(url).into(img)
        val name: String? = item?.exhibition_name
        helper.setText(R.id.tv_name, name)
    }
}
