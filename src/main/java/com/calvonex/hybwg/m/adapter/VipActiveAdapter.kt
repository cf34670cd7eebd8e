/*
 * Fills each row of the given layout with an active record's date, name and order status text. A
 * null holder skips all binding.
 */
package com.calvonex.hybwg.m.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.VipActiveBean
import com.calvonex.hybwg.m.R

class VipActiveAdapter( val resId :Int): BaseQuickAdapter<VipActiveBean,BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: VipActiveBean?) {
        helper?.setText(R.id.tv_ticket_date, item?.active_date_new)
        helper?.setText(R.id.tv_ticket_name, item?.active_name)
        helper?.setText(R.id.tv_state, item?.order_status_name)
    }

}
