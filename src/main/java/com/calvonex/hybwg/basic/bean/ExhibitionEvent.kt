/*
 * Declares an empty, non-data class, so instances compare by identity only.
 */
package com.calvonex.hybwg.basic.bean

class ExhibitionEvent
