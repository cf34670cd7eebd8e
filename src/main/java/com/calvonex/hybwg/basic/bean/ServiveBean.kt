package com.calvonex.hybwg.basic.bean

import java.io.Serializable

/**
 * Serializable data class with four mutable strings, compared by value.
 */
data class ServiveBean(
    var icon: String,
    var h_img: String,
    var w_img: String,
    var name: String
) : Serializable
