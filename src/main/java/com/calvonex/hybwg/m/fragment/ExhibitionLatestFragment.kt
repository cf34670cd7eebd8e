/*
 * Shows a horizontal list of exhibitions for one floor at a time and sends MainActivity the chosen
 * floor and its items as JSON. On first visibility it fetches all exhibitions behind a loading
 * dialog; later visibilities reuse the cached list. handleDatas chooses which floor to show,
 * preferring the requested floor and otherwise falling back in a fixed order. It also reports to
 * MainActivity which floors have items. While the fragment is visible, integers posted on RxBus
 * switch the floor directly, and that subscription is disposed when it becomes invisible.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.bean.Exhibition
import com.calvonex.hybwg.basic.bean.FloorDatasToUnity
import com.calvonex.hybwg.basic.bean.exhibition_temporary_new
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.LatestExhibitionAdapter
import com.calvonex.smart.anyang.m.util.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.app_fragment_exhibition_latest.*

class ExhibitionLatestFragment:BaseFragment() {

    // Floor passed through newInstance, or -1 if no argument was given. It is used only on the
    // first load; redraws from the cache use MainActivity's current floor instead.
    private var floor = -1
    // Full unfiltered list from the server. While it is empty, each visibility triggers a new
    // fetch, including when the server returned no exhibitions.
    private var datas:List<exhibition_temporary_new> = emptyList()
    private val mAdapter:LatestExhibitionAdapter by lazy { LatestExhibitionAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            floor = getInt(ID,-1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_fragment_exhibition_latest,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    // The from value is only forwarded to handleDatas. There, 1 sends the JSON through
    // app_toggle_floor and any other value sends it through app_button_toggle_floor.
    private fun loadRecommendExhibitions(from:Int) {
        val back = object:OnResultCallBack<Exhibition>{
            override fun onSuccess(t: Exhibition) {
                hideLoadingDialog()
                datas = t.temporary_new_dsp
                handleDatas(from,floor,datas)
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(back,lifecycle)
        showLoadingDialog(_mActivity,subscriber)
        HttpManager.loadAllExhibitions(subscriber)
    }


    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.app_layout_empty)
        // The position indexes mAdapter.data, which holds only the currently shown floor's
        // filtered items, not datas.
        mAdapter.setOnItemClickListener{adapter, view, position ->
            (parentFragment as ExhibitionFragment).startExhibitionDetail(mAdapter.data[position].exhibition_id)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The cached list is redrawn with from set to 2, so MainActivity receives it through
        // app_button_toggle_floor.
        if (datas.isNotEmpty()) {
            handleDatas(2,(_mActivity as MainActivity).getCurrentFloor(),datas)
        } else {
            // The first fetch is posted on recyclerView and starts 300 ms after the fragment
            // becomes visible.
            recyclerView.postDelayed({
                loadRecommendExhibitions(1)
            },300)
        }
        // Floor selections arrive on the bus; show that floor's exhibitions and forward them to Unity
        RxBus.mBus.ofType(Int::class.javaObjectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { RxBus.subscribe(this, it) }
                .subscribe({

            // Values other than 1 to 3 leave the adapter unchanged. That value is still forwarded
            // below with the previously shown items.
            when(it) {
                1 -> {
                    mAdapter.setNewData(datas.filter { it.floor_id == 1 })
                }
                2 -> {
                    mAdapter.setNewData(datas.filter { it.floor_id == 2 })
                }
                3 -> {
                    mAdapter.setNewData(datas.filter { it.floor_id == 3 })
                }
            }

            (_mActivity as MainActivity).app_button_toggle_floor(Gson().toJson(FloorDatasToUnity(it,mAdapter.data)))
        }, {
            // Stream errors are rethrown as IllegalStateException, and only the message is kept.
            throw IllegalStateException(it.message)
        })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Ends the subscription registered in doOnSubscribe so bus events stop while the fragment
        // is hidden. Each onSupportVisible subscribes again.
        RxBus.dispose(this)
    }

    private fun handleDatas(from:Int, current_floor: Int, list: List<exhibition_temporary_new>){

        val floorData1 = list.filter { it.floor_id == 1 }
        val floorData2 = list.filter { it.floor_id == 2 }
        val floorData3 = list.filter { it.floor_id == 3 }

        // With -1 the floors are tried in order 1, 2, 3. Otherwise the requested floor is tried
        // first, then the remaining floors in ascending order. For example, a request for 3 with
        // floor 3 empty and floor 1 populated shows floor 1 and yields 1. If every floor is empty
        // the result is -1 and setNewData is not called, so the JSON carries whatever items the
        // adapter already held.
        var floor:Int = if (current_floor == -1) {
            if (floorData1.isNotEmpty()) {
                mAdapter.setNewData(floorData1)
                1
            } else if (floorData2.isNotEmpty()) {
                mAdapter.setNewData(floorData2)
                2
            } else if (floorData3.isNotEmpty()) {
                mAdapter.setNewData(floorData3)
                3
            } else {
                -1
            }
        } else {
            when(current_floor) {
                1 -> {
                    if (floorData1.isNotEmpty()) {
                        mAdapter.setNewData(floorData1)
                        1
                    } else if (floorData2.isNotEmpty()) {
                        mAdapter.setNewData(floorData2)
                        2
                    } else if (floorData3.isNotEmpty()) {
                        mAdapter.setNewData(floorData3)
                        3
                    } else {
                        -1
                    }
                }
                2 -> {
                    if (floorData2.isNotEmpty()) {
                        mAdapter.setNewData(floorData2)
                        2
                    } else if (floorData1.isNotEmpty()) {
                        mAdapter.setNewData(floorData1)
                        1
                    } else if (floorData3.isNotEmpty()) {
                        mAdapter.setNewData(floorData3)
                        3
                    } else {
                        -1
                    }
                }
                3 -> {
                    if (floorData3.isNotEmpty()) {
                        mAdapter.setNewData(floorData3)
                        3
                    } else if (floorData1.isNotEmpty()) {
                        mAdapter.setNewData(floorData1)
                        1
                    } else if (floorData2.isNotEmpty()) {
                        mAdapter.setNewData(floorData2)
                        2
                    } else {
                        -1
                    }
                }
                else -> {-1}
            }
        }

        // Only the first load from the network passes from as 1.
        if (from == 1) {
            (_mActivity as MainActivity).app_toggle_floor(Gson().toJson(FloorDatasToUnity(floor,mAdapter.data)))
        } else {
            (_mActivity as MainActivity).app_button_toggle_floor(Gson().toJson(FloorDatasToUnity(floor,mAdapter.data)))
        }
        (_mActivity as MainActivity).handleFloorStatus(floor,floorData1.isNotEmpty(),floorData2.isNotEmpty(),floorData3.isNotEmpty())


    }

    companion object {

        /**
         * Bundle key under which newInstance stores the floor and onCreate reads it back.
         */
        private var ID = "ExhibitionLatestFragment:ID"

        fun newInstance(floor: Int) = ExhibitionLatestFragment().apply {
            arguments = Bundle().apply {
                putInt(ID,floor)
            }
        }
    }
}
