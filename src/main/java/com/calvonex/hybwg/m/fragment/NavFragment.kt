/*
 * Shows a list of navigation route legs and passes the chosen leg to the host activity.
 * newInstance packs a NavParas and a source flag into the arguments, and onCreate reads them back.
 * onLazyInitView then requests routes from one of two endpoints, fills the adapter, sends the
 * first leg and updates the floor buttons. Item taps, and NavFloorToggle events received while the
 * fragment is visible, send other legs through the same from-dependent activity calls. Every
 * activity call casts _mActivity to MainActivity, so the host must be that activity.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.NavFloorToggle
import com.calvonex.hybwg.basic.bean.NavParas
import com.calvonex.hybwg.basic.bean.RouteInfoBean
import com.calvonex.hybwg.basic.bean.RouteInfoBeanParent
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.basic.util.OnMultiItemChindClickListener
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.NavAdapter
import com.calvonex.smart.anyang.m.util.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 导航界面
 * paras ：精简 区分类别 name 不同导航内容
 *
 */
class NavFragment : BaseFragment() {

    /**
     * newInstance writes paras as a Serializable and from as an int under these two keys, and
     * onCreate reads them back under the same keys.
     */
    companion object {
        private const val PARAS = "NavFragment:PARAS"
        private const val FROM = "NavFragment:FROM"
        fun newInstance(paras: NavParas, from: Int): NavFragment {
            val fragment = NavFragment()
            val bundle = Bundle()
            bundle.putSerializable(PARAS, paras)
            bundle.putInt(FROM, from)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in onCreate from the arguments, and read in onLazyInitView, so the fragment has to
     * be created through newInstance.
     */
    private lateinit var paras: NavParas

    private val mAdapter: NavAdapter by lazy { NavAdapter() }

    /**
     * A value of 2 selects the plain route and close calls on MainActivity, and any other value
     * selects the _from_aiui variants. It stays 2 when the arguments lack the key.
     */
    private var from: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paras = it.getSerializable(PARAS) as NavParas
            from = it.getInt(FROM, 2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_fragment_nav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // On close, the activity ends navigation, passing the current floor only when from is 2.
        // The floor buttons are then hidden and this fragment is popped.
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                if (from == 2) {
                    (_mActivity as MainActivity).closeNav((_mActivity as MainActivity).getCurrentFloor())
                } else {
                    (_mActivity as MainActivity).closeNav_from_aiui()
                }
                (_mActivity as MainActivity).hideNavFloorButtons()
                pop()
            }

        })

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.recyclerView))
        // Position 0 is skipped because the load already sent it, and the last position is skipped
        // as well. With 4 legs, only positions 1 and 2 call handleDatas.
        mAdapter.onItemChildClickListener = object : OnMultiItemChindClickListener() {
            override fun onMultiClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position == 0) {
                    return
                } else if (position == mAdapter.data.size - 1) {
                    //  最后一项不处理
                } else {
                    //  执行指定位置 的导航
                    handleDatas(position, mAdapter.data)
                }
            }

        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // An isOnlyService of 0 requests general routes, and any other value requests service
        // routes.
        if (paras.isOnlyService == 0) {
            loadRouteInfos()
        } else {
            loadSerRouteInfos()
        }

    }

    /**
     * 请求路线信息
     */
    private fun loadRouteInfos() {
        // Both branches hide the dialog shown before the request. An empty result or an error
        // shows a toast and pops the fragment.
        val back = object : OnResultCallBack<RouteInfoBeanParent> {

            override fun onSuccess(t: RouteInfoBeanParent) {
                hideLoadingDialog()
                if (t.data.isNotEmpty()) {
                    // Every leg's usage counts start at -1.
                    t.data.forEach { it ->
                        it.woman_use = -1
                        it.man_use = -1
                    }
                    // The second-to-last route, or the only one, gets the usage counts from
                    // paras, and every other route keeps the -1 set above.
                    val lastLeg = maxOf(t.data.lastIndex - 1, 0)
                    t.data[lastLeg].man_use = paras.man_use
                    t.data[lastLeg].man_all = paras.man_all
                    t.data[lastLeg].woman_use = paras.woman_use
                    t.data[lastLeg].woman_all = paras.woman_all
                    t.data[lastLeg].man_all_bc = paras.xbAll
                    t.data[lastLeg].man_use_bc = paras.xbUse
                    (_mActivity as MainActivity).makeQr(t.url)
                    mAdapter.setNewData(t.data)
                    handleDatas(0, t.data)
                } else {
                    _mActivity.centerCustomToast("暂无路线数据")
                    pop()
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
                pop()
            }

        }
        showLoadingDialog(_mActivity)
        // The request sends type, name, exhibition_id and service_id from paras.
        HttpManager.loadRouteInfosNew(HttpSubscriber(back, lifecycle), paras.type, paras.name, paras.exhibition_id, paras.service_id)
    }

    /**
     * 请求服务路线信息
     */
    private fun loadSerRouteInfos() {
        // Unlike loadRouteInfos, no leg takes usage counts from paras, so every count stays -1.
        val back = object : OnResultCallBack<RouteInfoBeanParent> {

            override fun onSuccess(t: RouteInfoBeanParent) {
                hideLoadingDialog()
                if (t.data.isNotEmpty()) {
                    t.data.forEach { it ->
                        it.woman_use = -1
                        it.man_use = -1
                    }
                    (_mActivity as MainActivity).makeQr(t.url)
                    mAdapter.setNewData(t.data)
                    handleDatas(0, t.data)
                } else {
                    _mActivity.centerCustomToast("暂无路线数据")
                    pop()
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
                pop()
            }

        }
        showLoadingDialog(_mActivity)
        // The request uses dsp_id from the base package together with service_id from paras.
        HttpManager.loadSerRouteInfos(HttpSubscriber(back, lifecycle), dsp_id, paras.service_id)
    }

    /**
     *  处理导航数据 1，发送指令导航信息 2，更新楼层切换 显示
     *
     *  @param selectPosition 执行导航的位置
     */
    private fun handleDatas(selectPosition: Int = 0, list: List<RouteInfoBean>) {
        // These lists are used only to tell whether floors 1, 2 and 3 each have at least one leg.
        // Legs on any other floor count for none of them.
        val floor1List = list.filter { it.floor == 1 }
        val floor2List = list.filter { it.floor == 2 }
        val floor3List = list.filter { it.floor == 3 }
        // The selected leg is serialized with Gson and sent as JSON.
        if (from == 2) {
            ( _mActivity as MainActivity).app_send_route_info(Gson().toJson(list[selectPosition]))
        } else {
            ( _mActivity as MainActivity).app_send_route_info_from_aiui(Gson().toJson(list[selectPosition]))
        }
        ( _mActivity as MainActivity).handleNavFloorStatus(list[selectPosition].floor, floor1List.isNotEmpty(), floor2List.isNotEmpty(), floor3List.isNotEmpty())
    }

    /**
     * Drops the bus subscription made in onSupportVisible, so a subscription exists only while the
     * fragment is visible.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        RxBus.dispose(this)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Registering the disposable in doOnSubscribe lets RxBus.dispose(this) cancel it later.
        RxBus.mBus.ofType(NavFloorToggle::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { RxBus.subscribe(this, it) }
                .subscribe({
                    // The first leg whose floor matches the toggled floor is sent through the same
                    // from-dependent call as handleDatas.
                    val index = mAdapter.data.indexOfFirst { i -> i.floor == it.floor }
                    if (from == 2) {
                        ( _mActivity as MainActivity).app_send_route_info(Gson().toJson(mAdapter.data[index]))
                    } else {
                        ( _mActivity as MainActivity).app_send_route_info_from_aiui(Gson().toJson(mAdapter.data[index]))
                    }

                }, {
                    // A stream error is rethrown as an IllegalStateException that carries the
                    // original message.
                    throw IllegalStateException("${it.message}")
                })
    }
}
