/*
 * Binds recommended routes into rows with an image, name, description and a route button. Only the
 * row whose layout position equals selectedPosition gets the white "close route" button; every
 * other row gets the black "view route" one. Button clicks go to the adapter's child click
 * listener, so the host chooses the selection.
 */
package com.calvonex.hybwg.m.adapter

import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.hybwg.basic.bean.RecommendRouteBean
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage

class RouteAdapter(var resId:Int = R.layout.app_item_route): BaseQuickAdapter<RecommendRouteBean,BaseViewHolder>(resId) {

    /**
     * -1 means no row is selected, so every button starts in the black "view route" style.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: RecommendRouteBean) {
        holder.getView<ImageView>(R.id.iv_icon).loadImage(mContext,
                item.img)

        holder.setText(R.id.tv_title,item.name)

        holder.setText(R.id.tv_desc,item.num+item.time)

        val btnRoute = holder.getView<Button>(R.id.btn_route)
        if(selectedPosition == holder.layoutPosition){
            btnRoute.text = "关闭路线"
            btnRoute.setTextColor(mContext.resources.getColor(R.color.common_black))
            btnRoute.setBackgroundResource(R.color.common_white)
        }else{
            btnRoute.text = "查看路线"
            btnRoute.setTextColor(mContext.resources.getColor(R.color.common_white))
            btnRoute.setBackgroundResource(R.color.common_black)
        }

        holder.addOnClickListener(R.id.btn_route)
    }

    fun setSelectPosition(position:Int){
        selectedPosition = position
        // A full refresh makes the previously selected row fall back to the unselected style too.
        notifyDataSetChanged()
    }

    fun getSelectionPosition():Int{
        return selectedPosition
    }
}
