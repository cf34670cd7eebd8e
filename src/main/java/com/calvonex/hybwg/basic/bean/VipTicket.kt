/*
 * Holds a VIP ticket's name and its display date text.
 */
package com.calvonex.hybwg.basic.bean

data class VipTicket(
    val ticket_name: String,
    val t_date_show: String
)
