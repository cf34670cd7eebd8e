/*
 * Shows movie sessions as header rows with their tickets listed beneath them. Each MultiItemEntity
 * chooses its layout through its item type. convert casts by view type, so an entity's type must
 * match its class: a VipMovie reporting type 1 fails the cast to VipMovieTicket.
 */
package com.calvonex.hybwg.m.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.hybwg.basic.bean.VipMovie
import com.calvonex.hybwg.basic.bean.VipMovieTicket
import com.calvonex.hybwg.m.R

class VipMovieAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data){

    init {
        addItemType(TYPE_LEVEL_0,R.layout.app_item_movie)
        addItemType(TYPE_LEVEL_1,R.layout.app_item_movie_ticket)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType){
            TYPE_LEVEL_0 ->{
                val vipMovie = item as VipMovie
                // The header reads as "<movie_date> <week> <start_time>-<end_time>", for example
                // date, weekday, then the start and end times joined by a dash.
                helper.setText(R.id.tv_ticket_date, vipMovie.movie_date+" "+vipMovie.week+" "+vipMovie.start_time+"-"+vipMovie.end_time)
                helper.setText(R.id.tv_ticket_name, vipMovie.movie_name)
            }
            TYPE_LEVEL_1 ->{
                val vipMovieTicket = item as VipMovieTicket
                helper.setText(R.id.tv_ticket,vipMovieTicket.seat_name)
            }
        }
    }

    companion object {
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
    }
}
