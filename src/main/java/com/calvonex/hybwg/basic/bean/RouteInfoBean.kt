/*
 * Holds one route entry: text fields for endpoints and icons, a floor, a type and paired integer
 * counters.
 */
package com.calvonex.hybwg.basic.bean

/**
 * Omitted *_use fields default to -1 and *_all fields default to 0.
 */
data class RouteInfoBean(
    val my: String,
    val tip: String,
    var start: String,
    val start_icon: String,
    val end_icon: String,
    var end: String,
    val floor: Int,
    var type: Int,
    var man_use: Int = -1,
    var man_all: Int = 0,
    var woman_use: Int = -1,
    var woman_all: Int = 0,
    var man_all_bc: Int = 0,
    var man_use_bc: Int = -1
)
