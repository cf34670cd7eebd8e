/*
 * Serializable member profile with an API token; avatar, name and id stay mutable.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

data class VipInfo(
    var avatar: String,
    var name: String,
    var id: Int,
    val api_token: String,
    val open_time: String,
    val member_type: String
) : Serializable
