/*
 * Holds one VIP movie screening as a top-level expandable row of item type 0, whose child rows are
 * VipMovieTicket seats of item type 1.
 */
package com.calvonex.hybwg.basic.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class VipMovie(
    val movie_name: String,
    val movie_type: Int,
    val start_time: String,
    val end_time: String,
    val status: Int,
    val seat_arr: List<VipMovieTicket>,
    val seat_num: Int,
    val movie_date: String,
    val week: String
) : AbstractExpandableItem<VipMovieTicket>(), MultiItemEntity {
    /**
     * Type 0 keeps screening rows apart from VipMovieTicket rows, which report type 1.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Level 0 marks this as a top-level entry in the expandable list.
     */
    override fun getLevel(): Int {
        return 0
    }

}
