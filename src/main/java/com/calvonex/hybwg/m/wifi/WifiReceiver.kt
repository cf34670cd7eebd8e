/*
 * Turns the system's Wi-Fi broadcasts into listener calls, so a screen that registers this
 * receiver reacts through callbacks instead of reading intents. Wi-Fi state broadcasts become
 * closed, closing, opening or opened calls. A scan-results broadcast becomes one scan callback. A
 * network-state broadcast becomes either a connected call with the current connection info or a
 * disconnect call.
 */
package com.calvonex.hybwg.m.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager

/**
 * Turns the system's Wi-Fi state, scan result and network state broadcasts into
 * WifiReceiverActionListener calls.
 */
class WifiReceiver(private val listener: WifiReceiverActionListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // A state of unknown matches no branch, so the listener hears nothing; unknown is also
            // the default when the extra is absent.
            WifiManager.WIFI_STATE_CHANGED_ACTION ->
                when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    WifiManager.WIFI_STATE_DISABLED -> listener.onWifiClosed()
                    WifiManager.WIFI_STATE_DISABLING -> listener.onWifiClosing()
                    WifiManager.WIFI_STATE_ENABLING -> listener.onWifiOpening()
                    WifiManager.WIFI_STATE_ENABLED -> listener.onWifiOpened()
                }
            WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> listener.onWifiScanResultBack()
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                // A network-state broadcast without NetworkInfo is dropped. Other states, such as
                // connecting, fall through to the empty branch.
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) ?: return
                when (info.state) {
                    NetworkInfo.State.CONNECTED -> {
                        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        listener.onWifiConnected(wifiManager.connectionInfo)
                    }
                    NetworkInfo.State.DISCONNECTED -> listener.onWifiDisconnect()
                    else -> {
                    }
                }
            }
        }
    }
}
