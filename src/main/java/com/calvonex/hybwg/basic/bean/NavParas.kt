/*
 * Serializable value holder: only name and type must be given, and numeric fields default to -1 or
 * 0 when omitted.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

data class NavParas(
    var exhibition_id: Int = -1,
    var name: String,
    var type: String,
    var service_id: Int = 0,
    var man_use: Int = -1,
    var woman_use: Int = -1,
    var man_all: Int = 0,
    val woman_all: Int = 0,
    val isOnlyService: Int = 0,
    val xbUse: Int = 0,
    val xbAll: Int = 0,
) : Serializable
