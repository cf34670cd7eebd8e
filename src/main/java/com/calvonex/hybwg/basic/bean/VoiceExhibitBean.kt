/*
 * Holds one exhibit's id, name and image string.
 */
package com.calvonex.hybwg.basic.bean

data class VoiceExhibitBean(val exhibit_id: Int, val exhibit_name: String, val exhibit_img: String)
