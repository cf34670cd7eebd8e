/*
 * Binds each exhibition_theme item as an image-only row from exhibition_img. By default it reuses
 * the latest-exhibition item layout, so that layout must keep its image view for both adapters.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.exhibition_theme
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage

class NormalExhibitionAdapter(
    var resId: Int = R.layout.app_item_latest_exhibition
) :
    BaseQuickAdapter<exhibition_theme, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: exhibition_theme) {
        val imgIcon = holder.getView<ImageView>(R.id.image)
        imgIcon.loadImage(mContext, item.exhibition_img)
    }

}
