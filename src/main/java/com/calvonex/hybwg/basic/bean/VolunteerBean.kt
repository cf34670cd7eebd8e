/*
 * Groups a list of Data entries under a place name and its colour, as one expandable row in a
 * multi-type list.
 */
package com.calvonex.hybwg.basic.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class VolunteerBean(val data: List<Data>, var place_color: String, val place: String):
    AbstractExpandableItem<Data>(), MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }
}
