/*
 * Shows a splash countdown, then watches wifi broadcasts until the device is connected, and then
 * opens MainActivity and finishes. The countdown's completion action registers the wifi receiver.
 * Its callbacks update tv_info and drive a retry loop on mHandler using message 0. A long press on
 * the logo opens a dialog that edits the shared WIFI_SSID, WIFI_PWD and IS_DEBUG_SCREEN values,
 * which the retry loop reads again each time it runs. onDestroy disposes the countdown, drops
 * pending retries and unregisters the receiver if it was registered.
 */
package com.calvonex.hybwg.m.activity

import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.IS_DEBUG_SCREEN
import com.calvonex.hybwg.basic.base.WIFI_PWD
import com.calvonex.hybwg.basic.base.WIFI_SSID
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.wifi.WifiManagerUtils
import com.calvonex.hybwg.m.wifi.WifiReceiver
import com.calvonex.hybwg.m.wifi.WifiReceiverActionListener
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.app_activity_splash.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

/**
 * @name：SplashActivity
 * @description：启动页 连接wifi
 *               图标长按 提供wifi相关设置入口
 */
class SplashActivity : BaseActivity() {

    /**
     * Becomes true only once the countdown completes, so onDestroy unregisters only a receiver
     * that was actually registered.
     */
    private var receiver_register_status = false
    /**
     * Runs 1, 2, 3 across retry messages and resets to 0 on the fourth message, when wifi is
     * restarted.
     */
    private var retry_connect_count = 0
    private lateinit var wifiManagerUtils : WifiManagerUtils
    /**
     * Kept so onDestroy can stop the countdown.
     */
    private var countdown: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_splash)

        // Keeps the screen on while the logo view is shown.
        iv_logo.keepScreenOn = true

        wifiManagerUtils = WifiManagerUtils(applicationContext)

        // Returning true consumes the long press.
        iv_logo.setOnLongClickListener {

            NiceDialog.init()
                    .setLayoutId(R.layout.app_dialog_wifi)
                    .setConvertListener(object :
                            ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                            // The checkbox writes IS_DEBUG_SCREEN as soon as it is toggled,
                            // without the save button.
                            holder.getView<CheckBox>(R.id.cb).apply {
                                isChecked = IS_DEBUG_SCREEN
                                setOnCheckedChangeListener { _, checked ->
                                    IS_DEBUG_SCREEN = checked
                                }
                            }

                            holder.getView<EditText>(R.id.et_ssid).setText(WIFI_SSID)
                            holder.getView<EditText>(R.id.et_password).setText(WIFI_PWD)

                            holder.getView<Button>(R.id.btn_wifi_config).setOnClickListener {
                                val ssid = holder.getView<EditText>(R.id.et_ssid).text.toString()
                                val psd = holder.getView<EditText>(R.id.et_password).text.toString()

                                // If either field is empty the dialog stays open and the stored
                                // values stay unchanged.
                                if(ssid.isNotEmpty() && psd.isNotEmpty()){
                                    WIFI_SSID = ssid
                                    WIFI_PWD = psd
                                    dialog.dismiss()
                                }
                            }

                            holder.getView<ImageView>(R.id.iv_close)
                                    .setOnClickListener {
                                        dialog.dismiss()
                                    }


                            holder.getView<Button>(R.id.btn_system_config)
                                    .setOnClickListener {
                                        startActivity(Intent(Settings.ACTION_SETTINGS))
                                    }

                        }

                    })
                    .setDimAmount(0.3f)
                    .show(supportFragmentManager)

            return@setOnLongClickListener true
        }

        timerCountdown()


    }

    private fun timerCountdown() {
        val time = 10 // 设置倒计时时间

        // take(11) gives ticks 0 to 10, about 10 s in all. map turns tick n into 10 - n, so the
        // text reads 10, 9, ... 0.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)//参数说明：延时时间，间隔时间，时间单位
                .subscribeOn(Schedulers.io())
                .take((time + 1).toLong())
                .map(object : Function<Long, Long> {
                    override fun apply(aLong: Long): Long {
                        return (time - aLong)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        showInfo("初始化..." + aLong)
                    }
                }, object : Consumer<Throwable> {
                    // An error ends the stream without running the completion action, so the wifi
                    // receiver is then never registered.
                    override fun accept(throwable: Throwable) {

                    }
                }, object : Action {
                    // Runs after the last tick, which shows 0.
                    override fun run() {
                        showInfo("检查网络环境")
                        registerWifiBroadcastReceiver()
                    }
                })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving early stops the countdown and the retries, so neither runs on after the screen.
        countdown?.dispose()
        mHandler.removeMessages(0)
        if (receiver_register_status) {
            unregisterWifiReceiver()
        }
    }

    /**
     * wifi广播
     */
    private var wifiReceiver = WifiReceiver(object :
            WifiReceiverActionListener {

        override fun onWifiOpened() {
            showInfo("wifi已开启")
        }

        override fun onWifiOpening() {
            showInfo("正在打开wifi")
        }

        override fun onWifiClosed() {
            showInfo("系统wifi已关闭")
            // Turns wifi back on whenever the system reports it closed, including after
            // closeWifiEnable in the retry loop.
            wifiManagerUtils.getWifiManager(applicationContext).isWifiEnabled = true
        }

        override fun onWifiClosing() {
            showInfo("正在配置wifi")
        }

        override fun onWifiConnected(info: WifiInfo) {

            showInfo(" 已连接" + info.ssid)
            // The one-second delay leaves the connected text visible. Clearing message 0 first
            // stops the retry loop from acting after MainActivity is started.
            tv_info.postDelayed({
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0)
                }
                startActivity<MainActivity>()
                finish()
            }, 1000)
        }

        override fun onWifiScanResultBack() {
        }

        override fun onWifiDisconnect() {
            showInfo("wifi未连接")
            // Removing the pending message first keeps at most one message 0 queued, even when
            // disconnects arrive repeatedly.
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0)
            }
            wifiManagerUtils.getWifiManager(applicationContext).isWifiEnabled = true

            // The first retry runs 2 s after a disconnect; later ones run every 15 s from
            // handleMessage.
            mHandler.sendEmptyMessageDelayed(0, 2 * 1000)
        }
    })

    private fun registerWifiBroadcastReceiver() {
        // The flag is set together with the registration so onDestroy stays in step with it.
        receiver_register_status = true
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        registerReceiver(wifiReceiver, filter)
    }

    private fun unregisterWifiReceiver() {
        unregisterReceiver(wifiReceiver)
    }

    fun showInfo(info: String) {
        tv_info.text = info
    }

    /**
     * 定时器处理
     */
    internal var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Trace: the first three messages raise the count to 1, 2 and 3 and try to connect.
            // The fourth sees 3, resets to 0 and switches wifi off, and the next cycle starts
            // after that.
            if (retry_connect_count == 3) {
                retry_connect_count = 0
                wifiManagerUtils.closeWifiEnable()
                showInfo("正在重启wifi")

            } else {
                retry_connect_count++

                if (!wifiManagerUtils.isWifiConnected()) { //未连接wifi
                    showInfo("尝试连接" + WIFI_SSID + " 重试:" + retry_connect_count)
                    wifiManagerUtils.addNetWork(wifiManagerUtils.createWifiInfo(WIFI_SSID, WIFI_PWD, 3))
                }
            }
            // The handler reschedules itself unconditionally, so the loop only stops when message
            // 0 is removed, as onDestroy does.
            sendEmptyMessageDelayed(0, 3 * 5000)
        }
    }
}
