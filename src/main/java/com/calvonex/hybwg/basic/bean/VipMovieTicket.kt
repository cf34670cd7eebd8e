/*
 * One seat, shown as a child row of item type 1 under a VipMovie.
 */
package com.calvonex.hybwg.basic.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class VipMovieTicket(
    val seat: String,
    val seat_name: String
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }
}
