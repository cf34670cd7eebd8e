/*
 * Adapter for the movie list, showing each movie as a header row with its seats as child rows. It
 * picks landscape or portrait layouts by IS_LAND_SCREEN when it is constructed.
 */
package com.baidu.aip.activity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.hybwg.basic.base.IS_LAND_SCREEN
import com.calvonex.hybwg.basic.bean.VipMovie
import com.calvonex.hybwg.basic.bean.VipMovieTicket

import demo.face.aip.baidu.com.facesdk.R

class VipMovieAdapter(data: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        val TYPE_LEVEL_0: Int = 0
        var TYPE_LEVEL_1: Int = 1
    }

    init {
        if (IS_LAND_SCREEN) {
            addItemType(TYPE_LEVEL_0, R.layout.app_item_movie_l)
            addItemType(TYPE_LEVEL_1, R.layout.app_item_movie_ticket_l)
        } else {
            addItemType(TYPE_LEVEL_0, R.layout.app_item_movie)
            addItemType(TYPE_LEVEL_1, R.layout.app_item_movie_ticket)
        }
    }

    /**
     * Binds by view type: a header shows the date, weekday and start-end time on one line, plus
     * the movie name; a child shows the seat name. Each item must be a VipMovie or VipMovieTicket
     * that matches its type, otherwise the cast throws.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            TYPE_LEVEL_0 -> {
                item as VipMovie
                helper.setText(R.id.tv_ticket_date, item.movie_date + " " + item.week + " " + item.start_time + "-" + item.end_time)
                helper.setText(R.id.tv_ticket_name, item.movie_name)
            }
            TYPE_LEVEL_1 -> {
                item as VipMovieTicket
                helper.setText(R.id.tv_ticket, item.seat_name)
            }
        }

    }

}
