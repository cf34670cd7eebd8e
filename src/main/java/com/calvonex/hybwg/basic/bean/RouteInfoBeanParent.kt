/*
 * Pairs a url string with a list of route entries.
 */
package com.calvonex.hybwg.basic.bean

data class RouteInfoBeanParent(var url: String, var data: List<RouteInfoBean>)
