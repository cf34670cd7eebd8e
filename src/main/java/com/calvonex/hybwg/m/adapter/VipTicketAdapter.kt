/*
 * Binds each ticket row of the given layout to the ticket's display date and name. Nothing is
 * bound when the holder is null.
 */
package com.calvonex.hybwg.m.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.VipTicket
import com.calvonex.hybwg.m.R

class VipTicketAdapter( val resId :Int) : BaseQuickAdapter<VipTicket,BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder?, item: VipTicket?) {
        helper?.setText(R.id.tv_ticket_date,item?.t_date_show)
        helper?.setText(R.id.tv_ticket_name,item?.ticket_name)
    }
}
