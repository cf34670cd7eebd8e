package com.calvonex.hybwg.m.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

/**
 * Wi-Fi calls the splash screen makes while it connects the kiosk to its configured network.
 */
class WifiManagerUtils(private val context: Context) {

    fun getWifiManager(context: Context): WifiManager {
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    fun isWifiConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
    }

    /**
     * type 3 is a WPA/WPA2-PSK network with the password; any other type an open one.
     */
    fun createWifiInfo(ssid: String, password: String, type: Int): WifiConfiguration {
        val config = WifiConfiguration()
        config.SSID = "\"" + ssid + "\""
        if (type == 3) {
            config.preSharedKey = "\"" + password + "\""
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }
        return config
    }

    /**
     * Saves the network and connects to it; false when the system refuses it.
     */
    fun addNetWork(config: WifiConfiguration): Boolean {
        val wifiManager = getWifiManager(context)
        val networkId = wifiManager.addNetwork(config)
        return networkId != -1 && wifiManager.enableNetwork(networkId, true)
    }

    /**
     * Turns Wi-Fi off; the system's state broadcast then reaches WifiReceiver.
     */
    fun closeWifiEnable() {
        val wifiManager = getWifiManager(context)
        if (wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = false
        }
    }
}
