package com.calvonex.hybwg.m.wifi

import android.net.wifi.WifiInfo

/**
 *
 * WifiReceiver 变化时接收广播中的对应方法
 */

interface WifiReceiverActionListener {
    /**
     * wifi连接成功
     * @param info
     */
    fun onWifiConnected(info: WifiInfo)
    /**
     * wifi断开
     */
    fun onWifiDisconnect()

    /**
     * wifi关闭
     */
    fun onWifiClosed()

    /**
     * wifi打开中
     */
    fun onWifiOpening()
    /**
     * wifi开启
     */
    fun onWifiOpened()
    /**
     * wifi关闭中
     */
    fun onWifiClosing()
    /**
     * 获取到附近可用wifi
     */
    fun onWifiScanResultBack()
}
