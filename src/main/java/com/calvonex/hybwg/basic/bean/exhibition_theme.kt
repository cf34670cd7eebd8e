/*
 * Holds the same exhibition fields as exhibition_temporary_new, and adds x and y as Double
 * alongside the string m_x, m_y and m_z.
 */
package com.calvonex.hybwg.basic.bean

data class exhibition_theme(
    var exhibition_name : String,
    var exhibition_address : String,
    var exhibition_img : String,
    var exhibition_id : Int,
    var floor_id : Int,
    var map_id : Int,
    var x : Double,
    var y : Double,
    var icon_selected : String,
    var icon_unselect : String,
    var m_x : String,
    var m_y : String,
    var m_z : String
)
