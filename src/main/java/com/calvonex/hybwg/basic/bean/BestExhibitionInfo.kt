package com.calvonex.hybwg.basic.bean

/**
 * Coordinates and the exhibit count are kept as strings, so callers must parse them before any
 * arithmetic.
 */
data class BestExhibitionInfo(
    var exhibition_name: String, //精品展馆名称
    var icon_unselect: String,//精品展馆非选中图标
    var icon_selected: String,//精品展馆选中图标
    var exhibt_num: String,//精品展馆备注_一共多少个展品
    var exhibition_id: Int, //精品展馆ID
    var m_x: String,//精品展馆坐标信息
    var m_y: String,//精品展馆坐标信息
    var m_z: String//精品展馆坐标信息
)
