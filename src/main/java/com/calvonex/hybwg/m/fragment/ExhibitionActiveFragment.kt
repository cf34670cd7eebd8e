/*
 * Shows activities in a sideways, scaling carousel, loading them from the network in the lazy-init
 * hook and caching the full list in datas. handleDatas chooses which floor's items to show (map_id
 * 1, 2 or 3), preferring MainActivity's current floor and falling back to other floors in a fixed
 * order. It then sends the chosen floor and items to MainActivity as FloorDatasToUnity JSON, and
 * sets the empty view and which floor buttons can be clicked. While visible, integer floor events
 * from RxBus refilter the cached list; on hiding, that subscription is disposed and active markers
 * are closed.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.bean.ActiveBean
import com.calvonex.hybwg.basic.bean.FloorDatasToUnity
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.ActiveAdapter
import com.calvonex.smart.anyang.m.util.RxBus
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.app_fragment_exhibition_active.*

class ExhibitionActiveFragment : BaseFragment() {
    // Shared by handleDatas, the floor-event handler and the item-change listener, so
    // mAdapter.data is always what the carousel shows and what gets reported to MainActivity.
    private val mAdapter: ActiveAdapter by lazy { ActiveAdapter() }

    // Holds the whole unfiltered response. It starts empty, so if onSupportVisible runs before
    // loading finishes, handleDatas sees an empty list, shows the empty view and reports floor -1.
    private var datas = emptyList<ActiveBean>()

    companion object {
        fun newInstance(): ExhibitionActiveFragment {
            return ExhibitionActiveFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.app_fragment_exhibition_active, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadActives()
    }

    /**
     * 网络请求
     * */
    private fun loadActives() {
        val back = object : OnResultCallBack<List<ActiveBean>> {
            override fun onSuccess(t: List<ActiveBean>) {
                hideLoadingDialog()
                // The full list is stored before filtering, so later floor events can refilter it
                // without a new request.
                datas = t
                handleDatas((_mActivity as MainActivity).getCurrentFloor(), datas)
            }

            // On failure datas keeps its previous value and only the server's message is shown.
            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        }

        val subscriber =
            HttpSubscriber(
                back,
                lifecycle
            )

        showLoadingDialog(_mActivity, subscriber)
        HttpManager.loadActives(subscriber, -1)
    }

    private fun initView() {
        recyclerView.setSlideOnFling(true)
        // The centred item is drawn at 1.2x and the others at 1.0x, scaled about their own
        // centres.
        recyclerView.setItemTransformer(
            ScaleTransformer.Builder()
                .setMaxScale(1.2f)
                .setMinScale(1.0f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build()
        )
        recyclerView.addOnItemChangedListener(object :
            DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
            override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, adapterPosition: Int) {
                // This listener can fire while the adapter holds no items, and then indexing
                // data[adapterPosition] would throw. active_id is passed on as a string.
                if (mAdapter.data.isNotEmpty()) {
                    (_mActivity as MainActivity).app_set_checked_active("${mAdapter.data[adapterPosition].active_id}")
                }
            }
        })

        // setEmptyView(layout id) in handleDatas inflates against the bound RecyclerView, so this
        // binding must happen before any data arrives.
        mAdapter.bindToRecyclerView(recyclerView)
    }

    // Each time the fragment becomes visible, the shown list resets to the preferred floor for
    // MainActivity's current floor, drawn from the cached datas.
    override fun onSupportVisible() {
        super.onSupportVisible()

        /**
         * 初始化展示楼层，并向unity发送一台数据
         */
        handleDatas((_mActivity as MainActivity).getCurrentFloor(), datas)

        /**
         * 监听楼层变化
         * */
        RxBus.mBus.ofType(Int::class.javaObjectType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
                // The disposable is registered under this fragment so RxBus.dispose(this) in
                // onSupportInvisible can cancel it. Without that, every return to visibility would
                // add one more listener.
                RxBus.subscribe(this, it)
            }.subscribe(
                {
                    // A floor outside 1 to 3 leaves the adapter unchanged but is still sent on.
                    // For example, event 4 sends floor 4 with the previously shown items. A floor
                    // with no items sets an empty list.
                    when (it) {
                        1 -> {
                            mAdapter.setNewData(datas.filter { it.map_id == 1 })
                            recyclerView.scrollToPosition(0)
                        }
                        2 -> {
                            mAdapter.setNewData(datas.filter { it.map_id == 2 })
                            recyclerView.scrollToPosition(0)
                        }
                        3 -> {
                            mAdapter.setNewData(datas.filter { it.map_id == 3 })
                            recyclerView.scrollToPosition(0)
                        }
                    }

                    (_mActivity as MainActivity).app_button_toggle_floor_for_active(
                        Gson().toJson(
                            FloorDatasToUnity(
                                it,
                                list4 = mAdapter.data
                            )
                        )
                    )
                }, { error("${it.message}") })
    }

    // The floor listener is dropped first, so no late event can redraw markers after they are
    // cleared.
    override fun onSupportInvisible() {
        super.onSupportInvisible()

        /**
         * 解绑楼层监听
         * */
        RxBus.dispose(this)

        /**
         * 切走的时候清除所有的活动marker
         * */
        (_mActivity as MainActivity).app_close_active_markers()
    }

    /**
     * 为adapter设置数据，并处理楼层可点击状态
     * list为响应体的数据集合
     * */
    private fun handleDatas(current_floor: Int, list: List<ActiveBean>) {
        val l_1 = list.filter { it.map_id == 1 }
        val l_2 = list.filter { it.map_id == 2 }
        val l_3 = list.filter { it.map_id == 3 }
        // This stays -1 when all three lists are empty, or when current_floor is not -1, 1, 2 or
        // 3. In those cases the adapter also keeps its old data.
        var currentDataFloor = -1
        // -1 is handled like floor 1. Fallback example: current_floor 2 with items only on floor 3
        // finds l_2 empty, then l_1 empty, then picks l_3 and sets currentDataFloor to 3.
        when (current_floor) {
            -1, 1 -> {
                if (l_1.isNotEmpty()) {
                    mAdapter.setNewData(l_1)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 1
                } else if (l_2.isNotEmpty()) {
                    mAdapter.setNewData(l_2)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 2
                } else if (l_3.isNotEmpty()) {
                    mAdapter.setNewData(l_3)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 3
                }
            }
            2 -> {
                if (l_2.isNotEmpty()) {
                    mAdapter.setNewData(l_2)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 2
                } else if (l_1.isNotEmpty()) {
                    mAdapter.setNewData(l_1)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 1
                } else if (l_3.isNotEmpty()) {
                    mAdapter.setNewData(l_3)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 3
                }
            }
            3 -> {
                if (l_3.isNotEmpty()) {
                    mAdapter.setNewData(l_3)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 3
                } else if (l_1.isNotEmpty()) {
                    mAdapter.setNewData(l_1)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 1
                } else if (l_2.isNotEmpty()) {
                    mAdapter.setNewData(l_2)
                    recyclerView.scrollToPosition(0)
                    currentDataFloor = 2
                }
            }
        }
        (_mActivity as MainActivity).app_button_toggle_floor_for_active(
            Gson().toJson(
                FloorDatasToUnity(
                    currentDataFloor,
                    list4 = mAdapter.data
                )
            )
        )

        /**
         * 面板数据为空处理
         * */
        if (list.isEmpty()) {
            tv_1.visibility = View.GONE
            mAdapter.setEmptyView(R.layout.app_layout_active_empty)
        } else {
            tv_1.visibility = View.VISIBLE
        }

        /**
         * 楼层可点击处理
         */
        (_mActivity as MainActivity).handleFloorStatus(
            currentDataFloor,
            l_1.isNotEmpty(),
            l_2.isNotEmpty(),
            l_3.isNotEmpty()
        )
    }
}
