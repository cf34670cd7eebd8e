/*
 * Lists the best exhibits one floor at a time in a horizontally paged two-row grid, and keeps
 * MainActivity's floor view in step. When the fragment becomes visible, it either reuses the
 * cached list or fetches it. handleDatas then picks a floor, fills the adapter and calls
 * loadBestExhibitions, whose result goes to the activity as JSON. While the fragment is visible,
 * floor numbers arriving on RxBus re-filter the cached list and trigger the same per-floor
 * request. Both requests open the shared loading dialog and hide it on success or error.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.bean.BestExhibitionInfo
import com.calvonex.hybwg.basic.bean.FloorDatasToUnity
import com.calvonex.hybwg.basic.bean.best_exhibit
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.BestExhibitionAdapter
import com.calvonex.hybwg.m.view.PagingScrollHelper
import com.calvonex.smart.anyang.m.util.RxBus

import kotlinx.android.synthetic.main.app_fragment_exhibition_best.*

class ExhibitionBestFragment : BaseFragment() {

    // Holds the full list from the last successful loadBestExhibits, across all floors. The
    // adapter only ever holds one floor's slice of it, and whether this list is empty decides
    // between refetching and reusing in onSupportVisible.
    private var datas: MutableList<best_exhibit> = mutableListOf()

    private val mAdapter by lazy { BestExhibitionAdapter() }

    companion object {
        fun newInstance(): ExhibitionBestFragment {
            return ExhibitionBestFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_fragment_exhibition_best, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun loadBestExhibits() {
        val callBack = object : OnResultCallBack<List<best_exhibit>> {
            override fun onSuccess(data: List<best_exhibit>) {
                hideLoadingDialog()
                // Replaces the cache: a second fetch started while the first was pending must not
                // duplicate entries.
                datas.clear()
                datas.addAll(data)
                // The floor is read from the activity when the response arrives, not when the
                // request was started.
                handleDatas((_mActivity as MainActivity).getCurrentFloor(), datas)
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity!!.centerCustomToast(errorMsg)
            }

        }
        // The same subscriber goes to the loading dialog and to the request. The dialog opens
        // before the request is issued, so hideLoadingDialog in either callback has a dialog to
        // close.
        val httpSubscriber = HttpSubscriber(callBack, lifecycle)
        showLoadingDialog(_mActivity!!, httpSubscriber)
        HttpManager.loadBestExhibits(httpSubscriber)
    }

    private fun initView() {
        // A horizontal grid with span count 2 gives two rows that fill column by column; for
        // example, items 0 and 1 share the first column.
        val lm = GridLayoutManager(_mActivity, 2, GridLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = lm
        mAdapter.bindToRecyclerView(recyclerView)
        val pageLayoutHelper = PagingScrollHelper()
        pageLayoutHelper.setUpRecycleView(recyclerView)

        // position indexes the adapter's current floor slice, not datas, so the id must come from
        // mAdapter.data. The parent must be an ExhibitionFragment, or the cast throws
        // ClassCastException.
        mAdapter.setOnItemClickListener { _, view, position ->
            (parentFragment as ExhibitionFragment).startExhibitDetail(mAdapter.data[position].exhibit_id)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A cached list is redisplayed without a network call. Only an empty cache, including one
        // left by a fetch that returned nothing, triggers loadBestExhibits.
        if (!datas.isEmpty()) {
            handleDatas((_mActivity as MainActivity).getCurrentFloor(), datas)
        } else {
            loadBestExhibits()
        }
        // The subscription is made on every show and disposed in onSupportInvisible. Unlike
        // handleDatas, there is no fallback here: floor 2 with no floor-2 exhibits empties the
        // grid. Values other than 1 to 3 leave the grid unchanged but are still passed to
        // loadBestExhibitions.
        RxBus.doSubscriber<Int>(disposable = {
            RxBus.subscribe(this@ExhibitionBestFragment, it)
        }, onNext = {
            when (it) {
                1 -> mAdapter.setNewData(datas.filter { it.floor_id == 1 })
                2 -> mAdapter.setNewData(datas.filter { it.floor_id == 2 })
                3 -> mAdapter.setNewData(datas.filter { it.floor_id == 3 })
            }
            loadBestExhibitions(it)
        }, onError = {
            error(it.message.toString())
        })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        RxBus.dispose(this@ExhibitionBestFragment)
    }

    // Shows the current floor's exhibits, falling back to the first floor that has any.
    private fun handleDatas(current_floor: Int, list: List<best_exhibit>) {
        // f stays -1 when no floor has exhibits or when current_floor is outside -1 to 3. In both
        // cases the adapter keeps its previous data, and -1 is still passed on.
        var f = -1
        val one = list.filter { it.floor_id == 1 }
        val two = list.filter { it.floor_id == 2 }
        val three = list.filter { it.floor_id == 3 }

        // The fallback orders are: -1 or 1 tries floors 1, 2, 3; 2 tries 2, 1, 3; 3 tries 3, 1, 2.
        // For example, current floor 3 with exhibits only on floors 1 and 2 shows floor 1.
        when (current_floor) {
            -1, 1 -> {
                when {
                    one.isNotEmpty() -> {

                        f = 1
                        mAdapter.setNewData(one)
                    }
                    two.isNotEmpty() -> {
                        f = 2
                        mAdapter.setNewData(two)

                    }
                    three.isNotEmpty() -> {
                        f = 3

                        mAdapter.setNewData(three)

                    }
                    else -> {
                        f = -1
                    }
                }
            }

            2 -> {
                when {
                    two.isNotEmpty() -> {
                        f = 2

                        mAdapter.setNewData(two)

                    }
                    one.isNotEmpty() -> {
                        f = 1
                        mAdapter.setNewData(one)

                    }
                    three.isNotEmpty() -> {
                        f = 3
                        mAdapter.setNewData(three)

                    }
                    else -> {
                        f = -1
                    }
                }

            }

            3 -> {
                when {
                    three.isNotEmpty() -> {
                        f = 3
                        mAdapter.setNewData(three)

                    }
                    one.isNotEmpty() -> {
                        f = 1
                        mAdapter.setNewData(one)

                    }
                    two.isNotEmpty() -> {
                        f = 2
                        mAdapter.setNewData(two)

                    }
                    else -> {
                        f = -1
                    }
                }

            }

            else -> {

            }
        }
        // The chosen floor, not current_floor, drives both the per-floor request and the
        // activity's floor status. The activity also receives which of the three floors have any
        // exhibits.
        loadBestExhibitions(f)
        (_mActivity as MainActivity).handleFloorStatus(f, one.isNotEmpty(), two.isNotEmpty(), three.isNotEmpty())
    }

    private fun loadBestExhibitions(floor: Int) {
        // This runs after handleDatas or a bus event. The response is wrapped with the floor
        // number, leaving the other two FloorDatasToUnity fields null, and serialized with Gson
        // before it goes to the activity.
        val callBack = object : OnResultCallBack<List<BestExhibitionInfo>> {
            override fun onSuccess(data: List<BestExhibitionInfo>) {
                hideLoadingDialog()
                (_mActivity as MainActivity)
                        .app_button_toggle_floor_for_best(Gson().toJson(FloorDatasToUnity(floor, null, null, data)))
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity!!.centerCustomToast(errorMsg)
            }

        }
        val httpSubscriber = HttpSubscriber(callBack, lifecycle)
        showLoadingDialog(_mActivity!!, httpSubscriber)
        HttpManager.loadBestExhibitions(httpSubscriber, floor)
    }
}
