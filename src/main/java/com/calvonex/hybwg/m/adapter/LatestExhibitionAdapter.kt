/*
 * Binds each exhibition_temporary_new item as an image-only row, loading exhibition_img into the
 * image view with no placeholder given.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.exhibition_temporary_new
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage

/**
 * Shares its default layout with NormalExhibitionAdapter, which binds exhibition_theme items
 * instead.
 */
class LatestExhibitionAdapter(
    var resId: Int = R.layout.app_item_latest_exhibition
) : BaseQuickAdapter<exhibition_temporary_new, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: exhibition_temporary_new) {
        val imgIcon = holder.getView<ImageView>(R.id.image)
        imgIcon.loadImage(mContext, item.exhibition_img)
    }
}
