/*
 * Holds one exhibition's name, address, image, ids, selected and unselected icons and map
 * coordinates, with the coordinates kept as strings.
 */
package com.calvonex.hybwg.basic.bean

data class exhibition_temporary_new(
    var exhibition_name : String,
    var exhibition_address : String,
    var exhibition_img : String,
    var exhibition_id : Int,
    var floor_id : Int,
    var icon_selected : String,
    var icon_unselect : String,
    var map_id : Int,
    var m_x : String,
    var m_y : String,
    var m_z : String


)
