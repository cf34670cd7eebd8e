/*
 * Shows recommended routes, fetched over HTTP, in a horizontal list and lets the user toggle one
 * of them on the host activity. onViewCreated binds the adapter and its click handler before
 * onLazyInitView starts the request, so the results arrive in an adapter that is already attached
 * to recyclerView. Tapping the selected item clears the selection and closes the route. Tapping
 * any other item sends that route to the host as JSON and then selects it. The host must be
 * MainActivity, because the click handler casts to it.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.bean.RecommendRouteBean
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.RouteAdapter
import kotlinx.android.synthetic.main.app_fragment_route.*

class RouteFragment : BaseFragment() {
    companion object {
        /**
         * Builds a fragment with no arguments; nothing is passed in through a Bundle.
         */
        fun newInstance(): RouteFragment {
            var f=RouteFragment()
            return f
        }
    }

    // Created on first use and held by the fragment, so loaded data stays in it when only the view
    // is rebuilt.
    private val mAdapter:RouteAdapter by lazy { RouteAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.app_fragment_route,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads the synthetic recyclerView, which exists only once the layout is
        // inflated, so it cannot run in onCreateView.
        initView()
    }


    // The routes load once, when the page is first shown.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadRecommendRoutes()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    private fun loadRecommendRoutes() {
        // Both outcomes hide the loading dialog first; success replaces the whole adapter list
        // with t, and failure shows the server message as a centred toast.
        var back = object:OnResultCallBack<List<RecommendRouteBean>>{
            override fun onSuccess(t: List<RecommendRouteBean>) {
                hideLoadingDialog()
                mAdapter.setNewData(t)
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        }
        // The same subscriber goes to the dialog and then to the request, so the dialog is already
        // showing when the call starts.
        var subscriber = HttpSubscriber(back, lifecycle)
        showLoadingDialog(_mActivity, subscriber)
        HttpManager.loadRecommendRoutes(subscriber)
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity,LinearLayoutManager.HORIZONTAL,false)
        // bindToRecyclerView puts the adapter on recyclerView, which must happen before data
        // arrives from loadRecommendRoutes.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        mAdapter.onItemChildClickListener = object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // Example: if item 2 is selected, tapping 2 sets the selection to -1 and closes
                // the route, while tapping 4 shows route 4 and then selects 4.
                if(mAdapter.getSelectionPosition() == i){//点击选中的取消选中
                    mAdapter.setSelectPosition(-1)
                    (_mActivity as MainActivity).app_close_route()
                }else{
                    (_mActivity as MainActivity).app_show_route(Gson().toJson(mAdapter.data[i]))
                    mAdapter.setSelectPosition(i)
                }
            }
        }
    }



}
