/*
 * Shows a member's profile, passed in through the launching Intent, and fills three sections
 * (tickets, activities and movies) from three independent requests made with the member's token.
 * Each request's success or error callback shows or hides its own section, records an empty flag
 * in mEmpty, then calls checkIsEmpty. The empty placeholder therefore replaces the scroll view
 * only once all three sections have reported nothing. The movie adapter is created only when movie
 * data arrives. A timeout broadcast from ActivityMonitor closes the screen, and the registrations
 * made in onCreate are released in onDestroy.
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


import kotlinx.android.synthetic.main.app_activity_vip.*

import org.jetbrains.anko.startActivity

class VipInfoActivity : BaseActivity() {

    companion object {
        /**
         * open puts the extra under this key and onCreate reads it back under the same key.
         */
        val VIP_INFO = VipInfoActivity::class.java.simpleName
        /**
         * onCreate casts the extra straight to VipInfo, so launching this screen without it fails
         * at start-up.
         */
        fun open(context: Context, vipInfo: VipInfo) {
            context.startActivity<VipInfoActivity>(VIP_INFO to vipInfo)
        }
    }

    private lateinit var mVipInfo: VipInfo
    private var mTicketAdapter = VipTicketAdapter(R.layout.app_item_ticket)
    private var mActiveAdapter = VipActiveAdapter(R.layout.app_v_item_active)
    /**
     * This is assigned only in getOrderMovie's success path with non-empty data, and
     * initMovieAdapter reads it after that assignment.
     */
    private lateinit var mMovieAdapter: VipMovieAdapter
    /**
     * This is taken from mVipInfo in onCreate before any request is made, because every request
     * sends it.
     */
    private var mToken = ""
    // One flag per section (tickets, activities, movies); 1 means the section has nothing to show
    private var mEmpty: Array<Int> = arrayOf(0, 0, 0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_vip)
        rootContainer.keepScreenOn = true
        // The cast throws if the extra is missing or has another type.
        mVipInfo = intent.getSerializableExtra(VIP_INFO) as VipInfo
        mToken = mVipInfo.api_token
        // The views and adapters are bound before the requests start, so any callback that arrives
        // finds its RecyclerView ready.
        initView()
        getOrderTicks()
        getOrderActivity()
        getOrderMovie()
        // This receiver is unregistered in onDestroy; registering it without that pairing would
        // leak it.
        registerReceiver(receiver, IntentFilter().apply {
            addAction(ActivityMonitor.MONITOR_TIMEOUT)
        })
        ActivityMonitor.get().inject(javaClass, window)
    }

    private fun initView() {
        tv_name.text = mVipInfo.name
        tv_time.text = mVipInfo.open_time.toString()
        tv_vip1.text = mVipInfo.member_type
        iv_img.loadCircleImage(this, mVipInfo.avatar)
        rv_ticket.layoutManager = LinearLayoutManager(this)
        rv_ticket.adapter = mTicketAdapter
        rv_ticket.isNestedScrollingEnabled = false

        rv_active.layoutManager = LinearLayoutManager(this)
        rv_active.adapter = mActiveAdapter
        rv_active.isNestedScrollingEnabled = false

        ll_close.setOnClickListener {
            finish()
        }
    }

    private fun initMovieAdapter() {
        // The grid has five columns. A TYPE_LEVEL_0 row spans all 5 columns and any other item
        // spans 1, so each movie header fills a whole line and up to five of its children sit on
        // each line below it.
        val gridManager = GridLayoutManager(this, 5).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (mMovieAdapter.getItemViewType(position) == VipMovieAdapter.TYPE_LEVEL_0) 5 else 1
                }
            }
        }
        rv_movie.adapter = mMovieAdapter
        rv_movie.layoutManager = gridManager
        rv_movie.isNestedScrollingEnabled = false
        // This opens every movie's children at once, so they show without a tap.
        mMovieAdapter.expandAll()
    }

    private fun getOrderTicks() {
        HttpManager.getVipTicket(HttpSubscriber(object : OnResultCallBack<List<VipTicket>> {
            override fun onSuccess(data: List<VipTicket>) {
                if (data.isNotEmpty()) {
                    ll_ticket.visibility = View.VISIBLE
                    mTicketAdapter.setNewData(data)
                } else {
                    // The flag is never cleared, and an error sets it the same way as an empty
                    // list.
                    mEmpty[0] = 1
                    ll_ticket.visibility = View.GONE
                }
                checkIsEmpty()
            }

            override fun onError(errorCode: Int, msg: String) {
                mEmpty[0] = 1
                ll_ticket.visibility = View.GONE
                checkIsEmpty()
            }
        }, lifecycle), mToken)
    }


    private fun getOrderActivity() {
        HttpManager.getVipActive(HttpSubscriber(object : OnResultCallBack<VipActive> {
            override fun onSuccess(data: VipActive) {
                val activeList = data.list
                if (activeList.isNotEmpty()) {
                    ll_active.visibility = View.VISIBLE
                    mActiveAdapter.setNewData(activeList)
                } else {
                    mEmpty[1] = 1
                    ll_active.visibility = View.GONE
                }
                checkIsEmpty()
            }

            override fun onError(errorCode: Int, msg: String) {
                mEmpty[1] = 1
                ll_active.visibility = View.GONE
                checkIsEmpty()
            }
        }, lifecycle), mToken)
    }

    private fun getOrderMovie() {
        val subscriber = HttpSubscriber(object : OnResultCallBack<List<VipMovie>> {
            override fun onSuccess(data: List<VipMovie>) {
                if (data.isNotEmpty()) {
                    ll_movie.visibility = View.VISIBLE
                    val movieList = arrayListOf<MultiItemEntity>()
                    data.forEach {
                        // The movie's seat_arr becomes its child items in the expandable list.
                        it.subItems = it.seat_arr
                        movieList += it
                    }
                    // Each successful non-empty response builds a new adapter and a new grid
                    // setup.
                    mMovieAdapter = VipMovieAdapter(movieList)
                    initMovieAdapter()
                } else {
                    ll_movie.visibility = View.GONE
                    mEmpty[2] = 1
                }
                checkIsEmpty()
            }

            override fun onError(errorCode: Int, msg: String) {
                mEmpty[2] = 1
                ll_movie.visibility = View.GONE
                checkIsEmpty()
            }
        }, lifecycle)
        HttpManager.getVipMovie(subscriber, mToken)
    }

    private fun checkIsEmpty() {
        // All three flags must be set. For example, [1, 0, 1] keeps the scroll view visible
        // because the activities section has content, while [1, 1, 1] shows ll_empty.
        val allEmpty = mEmpty.all { it != 0 }
        if (allEmpty) {
            ll_empty.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
        } else {
            ll_empty.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
        }
    }

    /**
     * When the ActivityMonitor timeout broadcast arrives, the screen closes; a null Intent or any
     * other action is ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (intent.action == ActivityMonitor.MONITOR_TIMEOUT) finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        // This is paired with the inject call in onCreate for this class.
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
