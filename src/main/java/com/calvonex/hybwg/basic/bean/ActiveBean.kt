/*
 * Mutable data holder with ids, names, image and date text, a map id, and x, y and z position
 * values kept as strings.
 */
package com.calvonex.hybwg.basic.bean

data class ActiveBean(
        var active_id: Int,
        var active_name: String,
        var cate_name: String,
        var active_img: String,
        var active_date: String,
        var map_id: Int,
        var active_floor_x: String,
        var active_floor_y: String,
        var active_m_x: String,
        var active_m_y: String,
        var active_m_z: String
)
