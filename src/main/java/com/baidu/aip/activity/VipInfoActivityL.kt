/*
 * Shows a member's profile with three lists, all fetched with the member's api_token: tickets,
 * activities and movie seats. onCreate reads the VipInfo extra, fills the header and list views,
 * then starts the three requests. Each callback shows or hides its own section, sets its slot in
 * mEmpty when it has nothing to show, and calls checkIsEmpty. The page therefore switches to the
 * empty view only once all three sections have come back empty or failed. A monitor timeout
 * broadcast closes the screen.
 */
package com.baidu.aip.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.bean.VipActive
import com.calvonex.hybwg.basic.bean.VipInfo
import com.calvonex.hybwg.basic.bean.VipMovie
import com.calvonex.hybwg.basic.bean.VipTicket
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.kd.kotlin.extend.utils.loadCircleImage

import demo.face.aip.baidu.com.facesdk.R
import kotlinx.android.synthetic.main.app_activity_vip_l.*


import org.jetbrains.anko.startActivity

class VipInfoActivityL : BaseActivity() {
    private var mTicketAdapter = VipTicketAdapter(R.layout.app_item_ticket_l)

    private var mActiveAdapter = VipActiveAdapter(R.layout.app_v_item_active_l)

    /**
     * Built only when movies come back non-empty, because its data goes into the constructor;
     * reading it before that assignment throws.
     */
    private lateinit var mMovieAdapter: VipMovieAdapter
    private var mToken: String = ""
    private lateinit var mVipInfo: VipInfo

    // One flag per section (tickets, activities, movies); 1 means the section has nothing to show
    private var mEmpty = arrayOf(0, 0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_vip_l)
        rootContainer.keepScreenOn = true
        // Requires the VIP_INFO extra to hold a VipInfo; if the extra is missing, the cast throws
        // before any view is set up.
        this.mVipInfo = intent.getSerializableExtra(VIP_INFO) as VipInfo
        mToken = mVipInfo.api_token
        initView()
        getOrderTicks()
        getOrderActivity()
        getOrderMovie()

        // Registered here and unregistered in onDestroy, so each opening must pair with exactly
        // one destroy.
        registerReceiver(receiver, IntentFilter().apply { addAction(ActivityMonitor.MONITOR_TIMEOUT) })
        ActivityMonitor.get().inject(this::class.java, window)
    }

    /**
     * Finishes the screen on the monitor's timeout action and ignores any other action.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ActivityMonitor.MONITOR_TIMEOUT == intent?.action) {
                finish()
            }
        }
    }

    private fun initView() {
        tv_name.text = mVipInfo.name
        tv_time.text = mVipInfo.open_time.toString()
        tv_vip1.text = mVipInfo.member_type
        iv_img.loadCircleImage(this, mVipInfo.avatar)
        rv_ticket.layoutManager = LinearLayoutManager(this)
        rv_ticket.adapter = mTicketAdapter
        // Nested scrolling is off so this list does not scroll on its own inside the page.
        rv_ticket.isNestedScrollingEnabled = false

        rv_active.layoutManager = LinearLayoutManager(this)
        rv_active.adapter = mActiveAdapter
        rv_active.isNestedScrollingEnabled = false


        ll_close.setOnClickListener {
            finish()
        }

    }

    /**
     * Lays movies out on a 5-column grid: a movie header (level 0) spans all 5 columns and each
     * seat takes 1. A movie with 7 seats therefore shows as a header, a row of 5 seats and a row
     * of 2. Must run after mMovieAdapter is assigned.
     */
    private fun initMovieAdapter() {
        val manager = GridLayoutManager(this, 5)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mMovieAdapter.getItemViewType(position) == VipMovieAdapter.TYPE_LEVEL_0) 5 else 1
            }
        }
        rv_movie.adapter = mMovieAdapter
        rv_movie.layoutManager = manager
        rv_movie.isNestedScrollingEnabled = false
        // Opens every movie so its seats are visible without a tap.
        mMovieAdapter.expandAll()
    }

    private fun getOrderTicks() {
        val back = object : OnResultCallBack<List<VipTicket>> {
            override fun onSuccess(t: List<VipTicket>) {
                if (t.isNotEmpty()) {
                    ll_ticket.visibility = View.VISIBLE
                    mTicketAdapter.setNewData(t)
                } else {
                    // The flag is set only on empty or error, so a non-empty result leaves it 0
                    // and keeps the page visible.
                    mEmpty[0] = 1
                    ll_ticket.visibility = View.GONE
                }
                checkIsEmpty()
            }

            override fun onError(code: Int, errorMsg: String) {
                mEmpty[0] = 1
                ll_ticket.visibility = View.GONE
                checkIsEmpty()
            }
        }
        HttpManager.getVipTicket(HttpSubscriber(back, lifecycle), mToken)

    }

    private fun getOrderActivity() {
        val back = object : OnResultCallBack<VipActive> {
            override fun onSuccess(t: VipActive) {
                val list = t.list
                if (list.isNotEmpty()) {
                    ll_active.visibility = View.VISIBLE
                    mActiveAdapter.setNewData(list)
                } else {
                    mEmpty[1] = 1
                    ll_active.visibility = View.GONE
                }
                checkIsEmpty()
            }

            override fun onError(code: Int, errorMsg: String) {
                mEmpty[1] = 1
                ll_active.visibility = View.GONE
                checkIsEmpty()
            }
        }
        HttpManager.getVipActive(HttpSubscriber(back, lifecycle), mToken)
    }


    private fun getOrderMovie() {
        val back = object : OnResultCallBack<List<VipMovie>> {
            override fun onSuccess(t: List<VipMovie>) {
                if (t.isNotEmpty()) {
                    ll_movie.visibility = View.VISIBLE
                    val data = arrayListOf<MultiItemEntity>()
                    for (mv in t) {
                        // Seats become the movie's children so the multi-item adapter can expand
                        // them under their movie.
                        mv.subItems = mv.seat_arr
                        data.add(mv)
                    }
                    // A new adapter is made for each response instead of refreshing data, so
                    // initMovieAdapter must run again to attach it.
                    mMovieAdapter = VipMovieAdapter(data)
                    initMovieAdapter()
                } else {
                    ll_movie.visibility = View.GONE
                    mEmpty[2] = 1
                }
                checkIsEmpty()
            }

            override fun onError(code: Int, errorMsg: String) {
                mEmpty[2] = 1
                ll_movie.visibility = View.GONE
                checkIsEmpty()
            }

        }
        HttpManager.getVipMovie(HttpSubscriber(back, lifecycle), mToken)

    }

    /**
     * Shows the empty view only when every flag is 1. Example: tickets empty and activities failed
     * give [1,1,0], so while movies are pending the scroll view stays; once movies also return
     * empty, [1,1,1] switches to the empty view.
     */
    private fun checkIsEmpty() {
        var isEmp = true
        for (e in mEmpty) {
            if (e == 0) {
                isEmp = false
            }
        }
        if (isEmp) {
            ll_empty.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
        } else {
            ll_empty.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
        }
    }

    /**
     * Undoes both the receiver registration and the monitor injection made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(this::class.java)
    }

    companion object {
        var VIP_INFO = "VipInfoActivity"
        fun open(context: Context, vipInfo: VipInfo) {
            context.startActivity<VipInfoActivityL>(VipInfoActivity.VIP_INFO to vipInfo)
        }
    }
}
