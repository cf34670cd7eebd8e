/*
 * Pairs the current date string with the list of place groups.
 */
package com.calvonex.hybwg.basic.bean

data class VolunteerBeanTotal(
    var date_now: String,
    var list: List<VolunteerBean>
)
