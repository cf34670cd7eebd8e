/*
 * Binds each VipTicket to a list row inflated from the layout id passed in, filling a date view
 * and a name view.
 */
package com.baidu.aip.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.VipTicket

import demo.face.aip.baidu.com.facesdk.R

class VipTicketAdapter(val resId: Int) : BaseQuickAdapter<VipTicket, BaseViewHolder>(resId) {

    /**
     * A null holder skips binding, and a null item passes null text to both views.
     */
    override fun convert(helper: BaseViewHolder?, item: VipTicket?) {
        helper?.setText(R.id.tv_ticket_date, item?.t_date_show)
        helper?.setText(R.id.tv_ticket_name, item?.ticket_name)
    }

}
