/*
 * Holds one activity order as immutable values, pairing order details such as status, amount and
 * time with the activity's category, name, place and schedule.
 */
package com.calvonex.hybwg.basic.bean

/**
 * Prices, times and dates are kept as unparsed strings.
 */
data class VipActiveBean(
    val order_status: Int,
    val torder_id: Int,
    val add_time: String,
    val order_amount: String,
    val cate_id: Int,
    val cate_name: String,
    val is_type: Int,
    val active_name: String,
    val active_place: String,
    val active_start_time: String,
    val active_end_time: String,
    val active_content: String,
    val active_img: String,
    val default_price: String,
    val order_status_name: String,
    val active_date: String,
    val can_refund: Boolean,//是否可以申请退款
    val active_date_new: String
)
