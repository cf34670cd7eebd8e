/*
 * Exhibit entry with its list image, name, own ID, the exhibition to open on click, floor, map
 * icon, map ID and x, y strings.
 */
package com.calvonex.hybwg.basic.bean

data class best_exhibit(
        var exhibit_list_img: String,
        var exhibit_name: String,
        var exhibit_id : Int,//展品id
        var exhibition_id : Int,//点击展览信息的跳转id
        var floor_id: Int,//楼层id
        var map_icon: String,
        var map_id: Int,
        var x: String,
        var y: String
)
