/*
 * Binds each ActiveBean by loading its active_img into the iv_img view of the row layout; no text
 * is set.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.ActiveBean
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage

class ActiveAdapter(
    var resId: Int = R.layout.app_item_active
) : BaseQuickAdapter<ActiveBean, BaseViewHolder>(resId) {
    /**
     * BaseQuickAdapter calls this for each row it binds, and mContext is the adapter's own
     * context.
     */
    override fun convert(holder: BaseViewHolder, item: ActiveBean) {
        val iv_img = holder.getView<ImageView>(R.id.iv_img)
        iv_img.loadImage(mContext, item.active_img)
    }
}
