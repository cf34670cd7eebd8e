/*
 * Holds one exhibit's record as a mutable data class, so Kotlin generates equals, hashCode,
 * toString and copy from all thirteen constructor properties.
 */
package com.calvonex.hybwg.basic.bean

/**
 * copy() is shallow, so exhibit_imgs stays the same list object in both copies.
 */
data class Exhibit(var exhibit_name: String,
                   var exhibit_imgs: MutableList<String>,
                   var exhibit_id: Int,
                   var exhibition_id: Int,
                   var content: String,
                   var exhibit_icon1: String,
                   var exhibition_name: String,
                   var floor_id: Int,
                   var m_x: String,
                   var m_y: String,
                   var m_z: String,
                   var video_path: String,
                   var mini_3d_path: String)
