/*
 * Immutable data class wrapping one img string, so equality and hashing compare that string.
 */
package com.calvonex.hybwg.basic.bean

data class OutDoorImageBean(
    val img: String,
)
