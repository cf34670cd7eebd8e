/*
 * Three floor image strings alongside a list of service groups.
 */
package com.calvonex.hybwg.basic.bean

data class ServiceNew(
    val floor_img_1: String,
    val floor_img_2: String,
    val floor_img_3: String,
    val service_list: List<Service>
)
