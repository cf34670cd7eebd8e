/*
 * Serializable record with integer x/y, floor, image and six count fields.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

/**
 * Counts are var, so they can change in place while the other fields stay fixed.
 */
data class ToiletBean(
    val service_id: Int,
    val x: Int,
    val y: Int,
    var man_use: Int,
    var man_all: Int,
    var woman_use: Int,
    var woman_all: Int,
    val img: String,
    val floor: Int,
    var xb_use: Int,
    var xb_all: Int
) : Serializable
