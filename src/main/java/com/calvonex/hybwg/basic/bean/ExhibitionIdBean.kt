/*
 * Wraps a single mutable integer id in a data class whose equality compares only that id.
 */
package com.calvonex.hybwg.basic.bean

data class ExhibitionIdBean(var id: Int)
