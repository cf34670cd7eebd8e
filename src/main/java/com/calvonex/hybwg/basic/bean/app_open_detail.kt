/*
 * Holds an exhibition's ID, its selected corner icon, its floor and its m_x, m_y and m_z strings.
 */
package com.calvonex.hybwg.basic.bean

data class app_open_detail(
        var exhibition_id: Int,//展览ID
        var icon_selected: String,//展览角标
        var m_x: String,
        var m_y: String,
        var m_z: String,
        var floor: Int//展览楼层
)
