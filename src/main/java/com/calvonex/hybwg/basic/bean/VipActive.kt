/*
 * Pairs a count with a list, not Serializable; the list size does not set count.
 */
package com.calvonex.hybwg.basic.bean

data class VipActive(val count: Int, val list: List<VipActiveBean>)
