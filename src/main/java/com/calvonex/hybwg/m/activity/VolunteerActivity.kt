/*
 * Fetches volunteer data and shows it as a fully expanded grouped list, or as an empty view when
 * the list comes back empty. A receiver registered in onCreate and unregistered in onDestroy
 * closes the screen on the monitor timeout action. The activity's window is handed to
 * ActivityMonitor on create and released from it on destroy.
 */
package com.calvonex.hybwg.m.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.bean.VolunteerBeanTotal
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.VolunteerAdapter
import kotlinx.android.synthetic.main.activity_volunteer.*

class VolunteerActivity : BaseActivity() {
    // Closes the screen only for the MONITOR_TIMEOUT action; any other intent, or a null one, is
    // ignored.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ActivityMonitor.MONITOR_TIMEOUT) {
                finish()
            }
        }
    }
    // Assigned only when the request succeeds with a non-empty list, so it stays uninitialised
    // after an error or an empty result.
    private lateinit var mAdapter: VolunteerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_volunteer)

        rv_volunteer.layoutManager = LinearLayoutManager(this)
        getVolunteerInfo()
        ll_close.setOnClickListener { finish() }

        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })

        ActivityMonitor.get().inject(javaClass, window)
    }

    // Requests the volunteer data; the callback writes the date header and then either builds the
    // list or shows the empty view.
    private fun getVolunteerInfo() {
        val back = object : OnResultCallBack<VolunteerBeanTotal> {
            override fun onSuccess(t: VolunteerBeanTotal) {
                tv_time.text = t.date_now
                if (t.list.isNotEmpty()) {
                    val newList = ArrayList<MultiItemEntity>()
                    for (bean in t.list) {
                        // Copying data into subItems gives each group its children, so that
                        // expandAll has rows to reveal.
                        bean.subItems = bean.data

                        newList.add(bean)
                    }
                    // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                    rv_volunteer.visibility = View.VISIBLE
                    ll_empty.visibility = View.INVISIBLE
                    mAdapter = VolunteerAdapter(newList)
                    mAdapter.bindToRecyclerView(rv_volunteer)
                    mAdapter.expandAll()
                } else {
                    rv_volunteer.visibility = View.INVISIBLE
                    ll_empty.visibility = View.VISIBLE
                }
            }

            // An error only shows a toast; the list and the view visibility are left as they were.
            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }
        HttpManager.getVolunteer(HttpSubscriber(back, lifecycle))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
