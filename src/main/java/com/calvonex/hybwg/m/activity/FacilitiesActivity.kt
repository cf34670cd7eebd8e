/*
 * Shows facility services in a three-column grid loaded from the server. A tapped item opens its
 * service map, except the restroom item, which runs a keyword search and opens the toilet map. The
 * grid load starts 300 ms after setup, and the three floor images from that response are kept in
 * mSerMaps and passed to every ServicesMapActivity launch. The screen closes on its close button,
 * on an ActivityMonitor timeout broadcast, or on any AIUIServicesMassage event. onDestroy undoes
 * the EventBus registration, the receiver and the monitor injection made in onCreate.
 */
package com.calvonex.hybwg.m.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.ServiceMaps
import com.calvonex.hybwg.basic.bean.ServiceNew
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.basic.bean.VoiceHelperBean
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.FacilitiesAdapter
import kotlinx.android.synthetic.main.app_activity_facility.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage
import smart.hengda.com.mudule.aiui.ui.SerToiletMapActivity
import smart.hengda.com.mudule.aiui.ui.ServicesMapActivity

class FacilitiesActivity : BaseActivity() {
    private val mAdapter: FacilitiesAdapter by lazy { FacilitiesAdapter() }
    /**
     * loadData fills this once with three floor images, before the grid gets its items, so any
     * item that can be tapped already has the images to pass on.
     */
    private val mSerMaps = mutableListOf<String>()

    /**
     * Closes the activity when ActivityMonitor broadcasts its timeout; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ActivityMonitor.MONITOR_TIMEOUT) {
                finish()
            }
        }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity<FacilitiesActivity>()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_facility)

        EventBus.getDefault().register(this)
        ll_close.setOnClickListener {
            finish()
        }
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        mAdapter.bindToRecyclerView(recyclerView)

        // The grid data is requested 300 ms after setup rather than at once.
        recyclerView.postDelayed({ loadData() }, 300)
        mAdapter.setOnItemClickListener { _, _, position ->

            if (mAdapter.data[position].name == "卫生间") {
                voiceSearchByKeyword("洗手间")
            } else {
                ServicesMapActivity.open(this, mAdapter.data[position], ServiceMaps(mSerMaps))
            }

        }

        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        // Registers this window with ActivityMonitor; the onDestroy(javaClass) call in onDestroy
        // pairs with it.
        ActivityMonitor.get().inject(javaClass, window)
    }

    /**
     * Shows the loading dialog tied to the subscriber, then searches by keyword. A type 3 reply
     * with a non-empty list opens the toilet map with its image. A type 3 reply with a null or
     * empty list only hides the loader. Any other type shows a retry toast.
     */
    private fun voiceSearchByKeyword(keyword: String) {
        val subscriber = HttpSubscriber(object : OnResultCallBack<VoiceHelperBean> {
            override fun onSuccess(t: VoiceHelperBean) {
                hideLoadingDialog()
                when (t.type) {
                    3 -> {
                        if (t.list != null && !t.list.isEmpty()) {
                            //去指向洗手间地图
                            SerToiletMapActivity.open(this@FacilitiesActivity, t.img_url, Toilets(t.list))
                        }
                    }
                    else -> {
                        centerCustomToast("操作异常，请重试!")
                    }
                }

            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                centerCustomToast(errorMsg)
            }
        }, this.lifecycle)
        showLoadingDialog(this, subscriber)
        HttpManager.loadVoiceSearch(subscriber, keyword, dsp_id, 1)
    }

    /**
     * Fetches the service list. A non-empty list stores its three floor images and fills the grid,
     * and an empty one shows the empty layout. On error the loader is hidden and the message is
     * toasted.
     */
    private fun loadData() {
        val subscriber = HttpSubscriber(object : OnResultCallBack<ServiceNew> {
            override fun onSuccess(t: ServiceNew) {
                hideLoadingDialog()
                if (!t.service_list.isEmpty()) {
                    mSerMaps.add(t.floor_img_1)
                    mSerMaps.add(t.floor_img_2)
                    mSerMaps.add(t.floor_img_3)

                    mAdapter.setNewData(t.service_list)
                } else {
                    mAdapter.setEmptyView(R.layout.app_layout_empty)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                centerCustomToast(errorMsg)
            }
        }, this.lifecycle)
        showLoadingDialog(this, subscriber)
        HttpManager.getServiceNew(subscriber, 1, "")
    }

    /**
     * Any AIUI services event closes this screen, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getServices(aiui: AIUIServicesMassage) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
