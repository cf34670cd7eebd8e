/*
 * Wraps a ToiletBean list, which is serializable because each element implements Serializable.
 */
package com.calvonex.hybwg.basic.bean

import java.io.Serializable

data class Toilets(val list: List<ToiletBean>) : Serializable
