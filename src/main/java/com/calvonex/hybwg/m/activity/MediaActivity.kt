/*
 * Shows the URL passed in the intent extra with the screen kept on, using VideoFragment for URLs
 * ending in mp4 and WebFragment for anything else.
 */
package com.calvonex.hybwg.m.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.ui.fragment.VideoFragment
import com.calvonex.hybwg.basic.webview.WebFragment
import com.calvonex.hybwg.m.R
import kotlinx.android.synthetic.main.activity_online_video.*

class MediaActivity : BaseActivity() {
    companion object {
        val URL = "MediaActivity:URL"
    }

    private val url by lazy { intent.getStringExtra(URL) }
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ActivityMonitor.MONITOR_TIMEOUT) {
                // The timeout closes the page only for non-mp4 URLs. A video URL keeps it open,
                // and so does a missing URL, since null compared with false is not equal.
                if (url?.endsWith("mp4", false) == false) finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_video)
        container.keepScreenOn = true;
        root_view.setOnClickListener {
            //拦截点击事件
        }
        // With no URL no fragment is loaded and the container stays empty.
        if (url != null) {
            if (url!!.endsWith("mp4", false)) {
                loadRootFragment(R.id.container, VideoFragment.newInstance(url!!))
            } else {
                loadRootFragment(R.id.container, WebFragment.newInstance(url!!))
            }
        }
        bt_back.setOnClickListener {
            finish()
        }
        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        ActivityMonitor.get().inject(javaClass, window)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
