/*
 * Holds one activity's name, title, places and start and end times as a row for a multi-type list
 * adapter.
 */
package com.calvonex.hybwg.basic.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Data(
    val active_end_time: String,
    val active_place: String,
    val active_start_time: String,
    val active_wait_place: String,
    val name: String,
    val title: String,
) : MultiItemEntity {
    /**
     * Every instance reports type 1, so all Data rows share one view type.
     */
    override fun getItemType(): Int {
        return 1
    }
}
