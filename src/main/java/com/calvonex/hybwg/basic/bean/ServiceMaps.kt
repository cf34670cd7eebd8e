/*
 * A serializable wrapper holding a list of map strings.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

data class ServiceMaps(
    val maps: List<String>
): Serializable
