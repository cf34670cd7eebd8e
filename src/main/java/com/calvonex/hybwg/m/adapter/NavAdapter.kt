/*
 * Renders route steps as a vertical chain. Each row shows the step text and a tip. The first and
 * last rows are styled as grey end points, while middle rows get a tap icon, 22dp of left padding
 * and a white background. Clicks on the step text go to the adapter's child click listener.
 */
package com.calvonex.hybwg.m.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.RouteInfoBean
import com.calvonex.hybwg.basic.extend.dp2px
import com.calvonex.hybwg.m.R

class NavAdapter(
    var resId: Int = R.layout.app_item_nav
) : BaseQuickAdapter<RouteInfoBean, BaseViewHolder>(resId) {
    override fun convert(holder: BaseViewHolder, item: RouteInfoBean) {

        val toEx = holder.getView<TextView>(R.id.tv_my)
        holder.setText(R.id.tv_my, item.my)
        holder.setText(R.id.tv_desc, item.tip)

        // The last row drops the connector line and the tip. With a single item, row 0 is both
        // first and last, so it becomes a grey end point with no line or tip.
        if (holder.layoutPosition == data.size - 1) {
            holder.getView<ImageView>(R.id.iv_line).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_desc).visibility = View.GONE
        } else {
            holder.getView<ImageView>(R.id.iv_line).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_desc).visibility = View.VISIBLE
        }

        if (holder.layoutPosition != data.size - 1 && holder.layoutPosition != 0) {
            holder.getView<ImageView>(R.id.iv_tap).visibility = View.VISIBLE
            toEx.setPadding(mContext.dp2px(22f), mContext.dp2px(7f), mContext.dp2px(6f), mContext.dp2px(7f))
            toEx.setBackgroundColor(mContext.resources.getColor(R.color.common_white))
        } else {
            holder.getView<ImageView>(R.id.iv_tap).visibility = View.GONE
            toEx.setPadding(mContext.dp2px(6f), mContext.dp2px(7f), mContext.dp2px(6f), mContext.dp2px(7f))
            toEx.setBackgroundColor(mContext.resources.getColor(R.color.common_grey))
        }

        holder.addOnClickListener(R.id.tv_my)
    }
}
