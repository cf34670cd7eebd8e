/*
 * Binds each Service row by loading its icon into imgIcon and writing its name into tvName.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.Service
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage

/**
 * A different resId works only if that layout has imgIcon and tvName views.
 */
class FacilitiesAdapter(
    var resId: Int = R.layout.item_facilities
) : BaseQuickAdapter<Service, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: Service) {
        val imgIcon = helper.getView<ImageView>(R.id.imgIcon)
        imgIcon.loadImage(mContext, item.icon)
        helper.setText(R.id.tvName, item.name)
    }
}
