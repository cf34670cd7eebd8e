/*
 * Shows a horizontal list of exhibitions for one floor, loaded once from the server and then
 * filtered by floor. When the fragment becomes visible it reuses the cached list or fetches it,
 * picks a floor through handleDatas, and reports the chosen floor and its items to MainActivity as
 * JSON and as per-floor availability flags. While visible it also listens on RxBus for Int floor
 * numbers and refilters the cache to match, releasing that subscription when hidden. Item clicks
 * pass the exhibition id to the parent ExhibitionFragment.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.bean.Exhibition
import com.calvonex.hybwg.basic.bean.FloorDatasToUnity
import com.calvonex.hybwg.basic.bean.exhibition_theme
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.adapter.NormalExhibitionAdapter
import com.calvonex.smart.anyang.m.util.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.app_fragment_exhibition_normal.*

class ExhibitionNormalFragment : BaseFragment() {

    // Every exhibition from the last successful load; while empty, onSupportVisible fetches again
    // instead of reusing it.
    private var datas = listOf<exhibition_theme>()

    private val mAdapter: NormalExhibitionAdapter  by lazy {  NormalExhibitionAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_fragment_exhibition_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun loadAllExhibitions() {
        // Success caches the themes and shows the activity's current floor; both outcomes close
        // the loading dialog opened in the apply block below.
        HttpManager.loadAllExhibitions(HttpSubscriber(object : OnResultCallBack<Exhibition>{
            override fun onSuccess(t: Exhibition) {
                hideLoadingDialog()
                datas = t.theme

                handleDatas((_mActivity as MainActivity).getCurrentFloor(),datas)
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        },lifecycle).apply {
            // The dialog is given the subscriber itself, opening after the subscriber is built but
            // before HttpManager receives it.
            showLoadingDialog(_mActivity,this)
        })
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(_mActivity,LinearLayoutManager.HORIZONTAL,false)
        // The adapter is bound before any data arrives, so later setNewData calls refresh this
        // RecyclerView directly.
        mAdapter.bindToRecyclerView(recyclerView)

        // Position p indexes mAdapter.data, which holds only the floor currently shown, not the
        // full datas cache; the parent must be an ExhibitionFragment or the cast throws.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ _,_,p->
            (parentFragment as ExhibitionFragment).startExhibitionDetail(mAdapter.data[p].exhibition_id)
        }
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        if(datas.isNotEmpty()) {
            handleDatas((_mActivity as MainActivity).getCurrentFloor(),datas)
        }else {
            loadAllExhibitions()
        }
        // For Int events 1, 2 or 3 the list and header text switch to that floor; any other value
        // leaves the list unchanged but is still sent to the activity with the current items.
        RxBus.mBus.ofType(Int::class.javaObjectType).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).doOnSubscribe(Consumer {
            // Registering the disposable under this fragment lets onSupportInvisible cancel it by
            // the same key.
            RxBus.subscribe(this, it)
        }).subscribe(Consumer {
            when(it){
                1 -> {
                    mAdapter.setNewData(datas.filter { it.floor_id == 1 }); tv_1.text = "一层展厅共有${mAdapter.data.size}个常设展览，快来看看吧"
                }
                2 -> {
                    mAdapter.setNewData(datas.filter { it.floor_id == 2 }); tv_1.text = "二层展厅共有${mAdapter.data.size}个常设展览，快来看看吧"
                }
                3 -> {
                    mAdapter.setNewData(datas.filter { it.floor_id == 3 }); tv_1.text = "三层展厅共有${mAdapter.data.size}个常设展览，快来看看吧"
                }
            }
            (_mActivity as MainActivity).app_button_toggle_floor(Gson().toJson(FloorDatasToUnity(it,null,mAdapter.data)))
        },Consumer { error(it.message.toString()) })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Cancels the RxBus subscription so floor events sent while hidden no longer update the
        // views.
        RxBus.dispose(this)
    }

    // Shows the requested floor's exhibitions, falling back to another floor that has any
    private fun handleDatas(current_floor:Int,list: List<exhibition_theme>) {
        // Each floor's items are split out once and reused for the fallback choice and the
        // availability flags sent to the activity.
        val list1 = list.filter { it.floor_id == 1 }
        val list2 = list.filter { it.floor_id == 2 }
        val list3 = list.filter { it.floor_id == 3 }

        // The value is the floor actually shown; for example, current floor 2 with no floor-2
        // items but some on floor 1 shows floor 1 and yields 1. Cases -1 and 1 try floors in the
        // order 1, 2, 3; if every floor is empty, or the floor is not -1 to 3, it yields -1 and
        // the adapter keeps its old data.
        val handleFloor = when(current_floor) {
            -1 -> {
                when {
                    list1.isNotEmpty() -> {
                        mAdapter.setNewData(list1); tv_1.text = "一层展厅共有${list1.size}个常设展览，快来看看吧"
                        1
                    }
                    list2.isNotEmpty() -> {
                        mAdapter.setNewData(list2); tv_1.text = "二层展厅共有${list2.size}个常设展览，快来看看吧"
                        2
                    }
                    list3.isNotEmpty() -> {
                        mAdapter.setNewData(list3); tv_1.text = "三层展厅共有${list3.size}个常设展览，快来看看吧"
                        3
                    }
                    else -> -1
                }
            }
            1 -> {
                when {
                    list1.isNotEmpty() -> { mAdapter.setNewData(list1); tv_1.text = "一层展厅共有${list1.size}个常设展览，快来看看吧"; 1 }
                    list2.isNotEmpty() -> { mAdapter.setNewData(list2); tv_1.text = "二层展厅共有${list2.size}个常设展览，快来看看吧"; 2 }
                    list3.isNotEmpty() -> { mAdapter.setNewData(list3); tv_1.text = "三层展厅共有${list3.size}个常设展览，快来看看吧"; 3 }
                    else -> -1
                }
            }
            2 -> {
                when {
                    list2.isNotEmpty() -> { mAdapter.setNewData(list2); tv_1.text = "二层展厅共有${list2.size}个常设展览，快来看看吧"; 2 }
                    list1.isNotEmpty() -> { mAdapter.setNewData(list1); tv_1.text = "一层展厅共有${list1.size}个常设展览，快来看看吧"; 1 }
                    list3.isNotEmpty() -> { mAdapter.setNewData(list3); tv_1.text = "三层展厅共有${list3.size}个常设展览，快来看看吧"; 3 }
                    else -> -1
                }
            }
            3 -> {
                when {
                    list3.isNotEmpty() -> { mAdapter.setNewData(list3); tv_1.text = "三层展厅共有${list3.size}个常设展览，快来看看吧"; 3 }
                    list1.isNotEmpty() -> { mAdapter.setNewData(list1); tv_1.text = "一层展厅共有${list1.size}个常设展览，快来看看吧"; 1 }
                    list2.isNotEmpty() -> { mAdapter.setNewData(list2); tv_1.text = "二层展厅共有${list2.size}个常设展览，快来看看吧"; 2 }
                    else -> -1
                }
            }
            else -> -1
        }

        (_mActivity as MainActivity).app_button_toggle_floor(Gson().toJson(FloorDatasToUnity(handleFloor,null,mAdapter.data)))

        (_mActivity as MainActivity).handleFloorStatus( handleFloor,list1.isNotEmpty(),list2.isNotEmpty(),list3.isNotEmpty())

    }

    companion object {

        /**
         * Creates the fragment with no arguments, since all of its state comes from the server
         * load and RxBus events.
         */
        fun newInstance(): ExhibitionNormalFragment {
            return ExhibitionNormalFragment()
        }
    }
}
