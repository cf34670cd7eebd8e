/*
 * Groups three exhibition lists in one data class, and two of the lists hold
 * exhibition_temporary_new elements.
 */
package com.calvonex.hybwg.basic.bean

data class Exhibition(var temporary_new: MutableList<exhibition_temporary_new>,
                      var temporary_new_dsp: MutableList<exhibition_temporary_new>,
                      var theme: MutableList<exhibition_theme>)
