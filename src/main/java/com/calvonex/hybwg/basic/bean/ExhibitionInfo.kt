package com.calvonex.hybwg.basic.bean

/**
 * Data class, so equals, hashCode and copy compare every field, including m_x, m_y and m_z, which
 * are kept as strings.
 */
data class ExhibitionInfo(
    var exhibition_name: String,//展览名称
    var exhibition_address: String,//展览地址
    var content: String,//展览简介
    var exhibition_img: String,//展览图片
    var exhibition_id: Int,//展览id
    var floor: Int,//楼层
    var type: Int,
    var icon_selected: String,//默认0 收藏1
    var m_x: String,//坐标X
    var m_y: String,//坐标Y
    var m_z: String,//坐标Z
    var video: String, //视频唯一identifier 视频id
    var full_url: String //视频播放地址
)
