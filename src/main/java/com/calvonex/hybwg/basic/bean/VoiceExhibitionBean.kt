/*
 * Holds one exhibition's id, name and image string.
 */
package com.calvonex.hybwg.basic.bean

data class VoiceExhibitionBean(
    val exhibition_id: Int,
    val exhibition_name: String,
    val exhibition_img: String
)
