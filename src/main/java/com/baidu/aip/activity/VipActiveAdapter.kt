/*
 * Fills each row of the given layout resId from a VipActiveBean, setting three text views from its
 * date, name and order status fields.
 */
package com.baidu.aip.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.VipActiveBean
import demo.face.aip.baidu.com.facesdk.R

class VipActiveAdapter(val resId: Int) : BaseQuickAdapter<VipActiveBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: VipActiveBean?) {
        // When item is null, null is passed as the text for each of the three views.
        helper?.setText(R.id.tv_ticket_date, item?.active_date_new)
        helper?.setText(R.id.tv_ticket_name, item?.active_name)
        helper?.setText(R.id.tv_state, item?.order_status_name)
    }
}
