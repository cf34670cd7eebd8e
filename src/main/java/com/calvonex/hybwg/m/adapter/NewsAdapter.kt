/*
 * Binds each exhibition_temporary_new item as a circular image from exhibition_img, passing
 * comment_img_placeholder as the placeholder. It takes the same item type as
 * LatestExhibitionAdapter but uses a different layout and crop.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.exhibition_temporary_new
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadCircleImage

class NewsAdapter(
    var resId: Int = R.layout.app_item_news
) : BaseQuickAdapter<exhibition_temporary_new, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: exhibition_temporary_new) {
        val imageView = holder.getView<ImageView>(R.id.image)
        imageView.loadCircleImage(mContext, item.exhibition_img, placeholder = R.drawable.comment_img_placeholder)
    }
}
