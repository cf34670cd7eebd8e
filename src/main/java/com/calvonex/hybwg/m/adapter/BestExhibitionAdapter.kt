/*
 * Binds each best_exhibit row by setting its exhibit_name as the title and loading its list image,
 * with a square placeholder drawable passed to the image loader.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.best_exhibit
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage

/**
 * resId defaults to the best-exhibition item layout, but any layout with tv_title and image views
 * can be passed instead.
 */
class BestExhibitionAdapter(
    var resId: Int = R.layout.app_item_best_exhibition
) : BaseQuickAdapter<best_exhibit, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: best_exhibit) {
        holder.setText(R.id.tv_title, item.exhibit_name)
        val imageView = holder.getView<ImageView>(R.id.image)
        imageView.loadImage(mContext, item.exhibit_list_img, placeholder = R.drawable.comment_img_placeholder_square)
    }
}
