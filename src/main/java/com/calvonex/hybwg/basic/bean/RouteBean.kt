/*
 * Holds a num string and a list of Position strings; equality compares both.
 */
package com.calvonex.hybwg.basic.bean

data class RouteBean(
    var num: String,
    var Position: List<String>
)
