/*
 * Binds each VoiceExhibitBean to a row built from the layout resId: Glide loads exhibit_img into
 * iv_exhibit, and exhibit_name fills tv_name.
 */
package smart.hengda.com.mudule.aiui.ui

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.VoiceExhibitBean

import smart.hengda.com.mudule.aiui.R

class VoiceExhibitAdapter(val resId: Int) : BaseQuickAdapter<VoiceExhibitBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: VoiceExhibitBean?) {
        // helper is asserted non-null, but a null item only yields a null url and name.
        val img: ImageView = helper!!.getView(R.id.iv_exhibit)
        val url: String? = item?.exhibit_img
        Glide.with(mContext).load(url).into(img)
        val name: String? = item?.exhibit_name
        helper.setText(R.id.tv_name, name)
    }
}
