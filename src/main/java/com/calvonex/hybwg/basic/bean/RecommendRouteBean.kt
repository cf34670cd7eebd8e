/*
 * Mutable data class holding an id, four strings and a nested RouteBean, all required.
 */
package com.calvonex.hybwg.basic.bean

data class RecommendRouteBean(
    //推荐ID
    var road_id: Int,
    //推荐名称
    var name: String,
    var num: String,
    var time: String,
    var img: String,
    var route: RouteBean
)
