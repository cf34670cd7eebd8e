/*
 * Bundles an image URL, a type code, and exhibit, exhibition and ToiletBean lists; both exhibit
 * lists can be reassigned.
 */
package com.calvonex.hybwg.basic.bean

data class VoiceHelperBean(
    val img_url: String, val type: Int, var exhibit_list: List<VoiceExhibitBean>,
    var exhibition_list: List<VoiceExhibitionBean>, val list: List<ToiletBean>
)
