/*
 * Renders a volunteer schedule in which place headers and activity entries share one list. Each
 * MultiItemEntity picks its layout by item type. convert casts by view type, so a type-0 item must
 * be a VolunteerBean and a type-1 item a Data. Headers tint their top bar with the place's color
 * string, and entries show a time span and a two-line summary.
 */
package com.calvonex.hybwg.m.adapter

import android.graphics.Color
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.hybwg.basic.bean.Data
import com.calvonex.hybwg.basic.bean.VolunteerBean
import com.calvonex.hybwg.m.R

class VolunteerAdapter(data: MutableList<MultiItemEntity>?) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(TYPE_LEVEL_0, R.layout.app_item_volunteer_item_1)
        addItemType(TYPE_LEVEL_1, R.layout.app_item_volunteer_item_2)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {

        when (helper?.itemViewType) {
            TYPE_LEVEL_0 -> {
                val volunteerBean = item as VolunteerBean
                helper.setText(R.id.tv_name, volunteerBean.place)
                val llLeft = helper.getView<LinearLayout>(R.id.ll_top)

                // An invalid color string leaves the default background
                try {
                    llLeft.setBackgroundColor(Color.parseColor(volunteerBean.place_color))
                }catch (re:RuntimeException){}
            }
            TYPE_LEVEL_1 -> {
                val itemBean = item as Data
                // The time span is shown as start and end joined by a dash, for example
                // "<active_start_time>-<active_end_time>".
                helper.setText(R.id.tv_date_time, itemBean.active_start_time+"-"+itemBean.active_end_time)
                // The first line holds the title; the second holds the name and the waiting place,
                // separated by a slash.
                helper.setText(R.id.tv_active_tip,itemBean.title+"\n"+itemBean.name+"/"+itemBean.active_wait_place)
            }
        }
    }

    companion object {
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
    }
}
