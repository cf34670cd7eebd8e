/*
 * Holds app-wide configuration as top-level declarations: base addresses for the separate API
 * services, click-timing state and constants, and settings persisted in SharedPreferences. Each
 * persisted var is a SharedPreferencesExtends.preference delegate bound to BaseApp.instance with a
 * key and a default. Reads and writes go through that delegate. The delegates are built when these
 * top-level declarations are first initialised, so BaseApp.instance must already be set by then.
 */
package com.calvonex.hybwg.basic.base

import com.calvonex.hybwg.basic.BaseApp
import com.calvonex.hybwg.basic.extend.SharedPreferencesExtends

/**
 * 请求地址
 */

const val HTTP_BASE_URL = "https://www.venue.example/api/"
const val HTTP_BASE_MOVIE_URL = "https://cinema.venue.example/api/"
const val HTTP_BASE_VOLUNTEER_URL = "https://volunteer.venue.example/api/"
const val HTTP_BASE_ACTIVE_URL = "https://active.venue.example/api/"
const val HTTP_BASE_TICKET_URL = "https://pw.venue.example/hbpwpanel"

/**
 * 点击间隔时间
 */
var lastClickTime = 0L
var lastBackClickTime = 0L
const val MIN_CLICK_DELAY_TIME = 1000
const val HTTP_SUCCESS_CODE = 1
const val ANIM_DURATION = 300L
var IS_LAND_SCREEN = true

/**
 * wifi 名称、密码、DEBUG标识、dsp点位、位置、数据id、基站信息
 */
var WIFI_SSID by SharedPreferencesExtends.preference(BaseApp.instance, "WIFI_SSID", "EXHIBIT_WIFI")
var WIFI_PWD by SharedPreferencesExtends.preference(BaseApp.instance, "WIFI_PWD", "YOUR_WIFI_PASSWORD")
var IS_DEBUG_SCREEN by SharedPreferencesExtends.preference(BaseApp.instance, "IS_DEBUG_SCREEN", false)
/**
 * Floor and id are stored as integers, and -1 is returned until a value is saved.
 */
var dsp_floor by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_FLOOR", -1)
var dsp_id by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_ID", -1)
/**
 * Position values are kept as strings, so callers must parse them before doing arithmetic.
 */
var dsp_x by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_X", "")
var dsp_y by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_Y", "")
var dsp_m_x by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_M_X", "")
var dsp_m_y by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_M_Y", "")
var dsp_m_z by SharedPreferencesExtends.preference(BaseApp.instance, "DSP_M_Z", "")
