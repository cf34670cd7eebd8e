/*
 * A serializable named group of service points with two icon strings.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

data class Service(val icon: String, val icon_2: String, val list: List<ServicePointBean>, val name: String) : Serializable
