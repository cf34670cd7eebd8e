/*
 * Serializable value holder pairing a floor and service_id with x and y kept as strings.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

data class ServicePointBean(
    val floor: Int,
    val service_id: Int,
    val x: String,
    val y: String
) : Serializable
