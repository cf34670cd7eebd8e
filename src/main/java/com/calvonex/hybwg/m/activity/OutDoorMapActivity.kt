/*
 * Shows one outdoor map image fetched over HTTP and closes either on the back button or when a
 * MONITOR_TIMEOUT broadcast arrives. onCreate sets the layout, starts the fetch, registers the
 * receiver and hands the class and window to ActivityMonitor, and onDestroy undoes the last two in
 * the same order.
 */
package com.calvonex.hybwg.m.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.bean.OutDoorImageBean
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.R
import com.kd.kotlin.extend.utils.loadImage
import kotlinx.android.synthetic.main.activity_outdoor.*

/**
 * @name：OutDoorMapActivity
 * @description：户外地图
 */
class OutDoorMapActivity : BaseActivity() {

    // Only an intent whose action is MONITOR_TIMEOUT finishes the activity; a null intent or any
    // other action is ignored.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent != null){
                if(intent.action == ActivityMonitor.MONITOR_TIMEOUT){
                    finish()
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_outdoor)

        bt_back.setOnClickListener {
            finish()
        }

        getOutDoorMap()

        // Registration is paired with unregisterReceiver in onDestroy; removing only one side
        // leaves the receiver registered or makes the unregister call throw.
        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        ActivityMonitor.get().inject(this.javaClass,this.window)
    }

    private fun getOutDoorMap(){
        // The result is loaded straight into iv_map.
        HttpManager.getOutDoorMap(HttpSubscriber(object : OnResultCallBack<OutDoorImageBean>{
            override fun onSuccess(t: OutDoorImageBean) {
                iv_map.loadImage(this@OutDoorMapActivity,t.img)
            }
            // Errors are dropped: iv_map keeps its current image and nothing retries.
            override fun onError(code: Int, errorMsg: String) {}
        },lifecycle))

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
