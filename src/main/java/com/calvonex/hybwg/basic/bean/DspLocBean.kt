/*
 * Read-only location with x and y strings, m_x, m_y and m_z coordinate strings, and an integer
 * floor.
 */
package com.calvonex.hybwg.basic.bean

data class DspLocBean(
    val x: String,
    val y: String,
    val m_x: String,
    val m_y: String,
    val m_z: String,
    val floor: Int,
)
