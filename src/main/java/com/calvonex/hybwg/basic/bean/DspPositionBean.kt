/*
 * Has the same fields as DspLocBean, but declared var, so they can be reassigned after
 * construction.
 */
package com.calvonex.hybwg.basic.bean

data class DspPositionBean(
    var x: String,
    var y: String,
    var m_x: String,
    var m_y: String,
    var m_z: String,
    var floor: Int
)
