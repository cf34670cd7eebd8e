/*
 * Shows a horizontal list of recommended exhibitions, loaded from the server when the fragment
 * becomes visible, and links its buttons to the voice assistant, camera detection, volunteer,
 * outdoor map and facility screens. Facility icons start either a keyword service lookup
 * (loadData) or a voice search (voiceSearchByKeyword). Each of these requests, like queryPosition,
 * shows a loading dialog bound to its subscriber and hides it in both callbacks. A long press on
 * the title opens a dialog that takes a numeric id. queryPosition then saves the returned floor
 * and coordinates in the shared dsp_* values, and voiceSearchByKeyword later sends dsp_id with its
 * request.
 */
package com.calvonex.hybwg.m.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.baidu.aip.activity.DetectActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.base.dsp_m_x
import com.calvonex.hybwg.basic.base.dsp_m_y
import com.calvonex.hybwg.basic.base.dsp_m_z
import com.calvonex.hybwg.basic.base.dsp_x
import com.calvonex.hybwg.basic.base.dsp_y
import com.calvonex.hybwg.basic.bean.DspPositionBean
import com.calvonex.hybwg.basic.bean.Exhibition
import com.calvonex.hybwg.basic.bean.ServiceMaps
import com.calvonex.hybwg.basic.bean.ServiceNew
import com.calvonex.hybwg.basic.bean.Toilets
import com.calvonex.hybwg.basic.bean.VoiceHelperBean
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.basic.util.PackageUtils
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.FacilitiesActivity
import com.calvonex.hybwg.m.activity.OutDoorMapActivity
import com.calvonex.hybwg.m.activity.VolunteerActivity
import com.calvonex.hybwg.m.adapter.NewsAdapter
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.app_fragment_news.*

import org.jetbrains.anko.startActivity

import smart.hengda.com.mudule.aiui.ui.AIUIActivity
import smart.hengda.com.mudule.aiui.ui.SerToiletMapActivity
import smart.hengda.com.mudule.aiui.ui.ServicesMapActivity

/**
 * _mActivity is cast to MainActivity in the item click, queryPosition and onFragmentResult, so
 * hosting this fragment in any other activity throws ClassCastException there.
 */
class NewsFragment : BaseFragment() {

    /**
     * Created on first access. Its data list decides in onSupportVisible whether the
     * recommendations are fetched again.
     */
    private val mAdapter: NewsAdapter by lazy { NewsAdapter() }


    companion object {

        /**
         * Passed to startForResult when an exhibition opens and matched again in onFragmentResult.
         */
        val REQ_CODE: Int = 1

        fun newInstance(): NewsFragment = NewsFragment()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    /**
     * Loads only while the adapter holds no items. After an empty response or an error the data
     * stays empty, so every later return to visibility retries. The request is posted on
     * recyclerView with a 300 ms delay.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        if (mAdapter.data.isEmpty()) {

            recyclerView.postDelayed({
                loadRecommendExhibitions()
            }, 300)
        }

    }

    /**
     * A non-empty temporary_new replaces the adapter data. An empty one only sets the empty view
     * and leaves the data empty. Errors show the server message as a toast.
     */
    private fun loadRecommendExhibitions() {
        val callBack = object : OnResultCallBack<Exhibition> {

            override fun onSuccess(response: Exhibition) {
                if (response.temporary_new.isNotEmpty()) {
                    mAdapter.setNewData(response.temporary_new)
                } else {
                    mAdapter.setEmptyView(R.layout.app_layout_empty)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                _mActivity.centerCustomToast(errorMsg)
            }
        }
        HttpManager.loadRecommendExhibitions(HttpSubscriber(callBack, lifecycle))
    }

    /**
     * Buffer reused by every loadData success. Its contents are wrapped in ServiceMaps for the map
     * screen.
     */
    private val mSerMaps: MutableList<String> = ArrayList()

    private fun initView() {


        recyclerView.layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Binding attaches the adapter to the list, which the setEmptyView call in
        // loadRecommendExhibitions relies on.
        mAdapter.bindToRecyclerView(recyclerView)
        // Position i indexes the adapter's current data for exhibition_id. Main page buttons are
        // hidden before the detail opens and are restored only through onFragmentResult.
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->

                (_mActivity as MainActivity).hideMainPageButtons()
                startForResult(
                    ExhibitionDetailFragment.newInstance(mAdapter.data[i].exhibition_id, 1),
                    REQ_CODE
                )
            }
        bottom_1.setOnClickListener(object : OnMultiClickListener() {

            override fun onMultiClick(v: View) {
                // All three permissions are requested together. The trailing block runs only when
                // they are granted, and onDeclined shows a toast instead.
                askPermission(
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) {

                    // Opens the assistant activity with the extra "AIUIActivity:TYPE" set to 1.
                    _mActivity.startActivity<AIUIActivity>("AIUIActivity:TYPE" to 1)

                }.onDeclined {
                    _mActivity.centerCustomToast("请赋予相关权限")
                }
            }
        })

        bottom_2.setOnClickListener(object : OnMultiClickListener() {

            override fun onMultiClick(v: View) {

                // Same pattern as bottom_1, but with camera access in place of audio recording,
                // before DetectActivity starts.
                askPermission(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) {
                    val intent = Intent(context, DetectActivity::class.java)
                    startActivity(intent)
                }.onDeclined {
                    _mActivity.centerCustomToast("请赋予相关权限")
                }
            }
        })
        // Uses a plain click listener, unlike the two OnMultiClickListener buttons above.
        bottom_3.setOnClickListener { startActivity(Intent(context, VolunteerActivity::class.java)) }


        // Long press opens the device configuration dialog
        textView.setOnLongClickListener {
            NiceDialog.init()
                .setLayoutId(R.layout.app_dialog_config)
                .setConvertListener(object : ViewConvertListener() {

                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        // -1 marks that no id has been set yet, so the field stays empty;
                        // otherwise the current id is prefilled.
                        if (dsp_id != -1) {
                            holder.getView<EditText>(R.id.et_num).setText(dsp_id.toString())
                        }
                        // Dismisses without saving; the stored dsp_* values stay as they were.
                        holder.getView<ImageView>(R.id.iv_close).setOnClickListener {
                            dialog.dismiss()
                        }

                        holder.getView<Button>(R.id.btn_confirm).setOnClickListener {
                            val et = holder.getView<EditText>(R.id.et_num).text.toString()
                            // Only a whole number in Int range is queried; "12a" or "99999999999"
                            // gets the same toast as an empty field.
                            val number = et.toIntOrNull()
                            if (number != null) {
                                queryPosition(number, dialog)
                            } else {
                                _mActivity.centerCustomToast("请输入有效编号")
                            }
                        }

                        // Without an attached context, the version text and the settings link are
                        // not set up.
                        context?.let {
                            holder.getView<TextView>(R.id.tv_version).text = "版本号：V-" + PackageUtils.getVersionName(it)
                            holder.getView<TextView>(R.id.ivSetting).setOnClickListener {
                                startActivity(Intent(Settings.ACTION_SETTINGS))
                            }
                        }
                    }
                })
                .setDimAmount(0.3f)
                .show(childFragmentManager)


            // Returning true consumes the long press so no click follows it.
            true
        }
        iv_outdoor.setOnClickListener { context?.startActivity<OutDoorMapActivity>() }

        // loadData and voiceSearchByKeyword take fixed keyword strings; only the wc icon uses the
        // voice search endpoint.
        iv_guide.setOnClickListener {
            loadData("导览驿站")
        }
        iv_wc.setOnClickListener {
            voiceSearchByKeyword("洗手间")
        }
        iv_fuwutai.setOnClickListener {
            loadData("服务台")
        }
        iv_dianti.setOnClickListener {
            loadData("无障碍电梯")
        }
        iv_futi.setOnClickListener {
            loadData("电梯")
        }
        iv_coffee.setOnClickListener {
            loadData("咖啡厅")
        }
        // Opens the full facility list when the fragment still has a context.
        iv_all.setOnClickListener {
            context?.let { it1 -> FacilitiesActivity.open(it1) }
        }
    }


    /**
     * The loading dialog is shown with the subscriber before the request starts. All seven shared
     * values are written only on success, so a failed query keeps the previous position. dsp_id
     * takes the entered id, not a response field. On success checkVideoUri runs and the config
     * dialog closes; on error it stays open for another try.
     */
    fun queryPosition(id: Int, dialog: BaseNiceDialog) {
        val callBack = object : OnResultCallBack<DspPositionBean> {

            override fun onSuccess(response: DspPositionBean) {
                hideLoadingDialog()

                dsp_floor = response.floor
                dsp_id = id
                dsp_x = response.x
                dsp_y = response.y

                dsp_m_x = response.m_x
                dsp_m_y = response.m_y
                dsp_m_z = response.m_z
                _mActivity.centerCustomToast("设置成功")
                (_mActivity as MainActivity).checkVideoUri()
                dialog.dismiss()

            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(callBack, lifecycle)
        showLoadingDialog(_mActivity, subscriber)
        HttpManager.queryPosition(subscriber, id)
    }

    /**
     * The buttons reappear only for REQ_CODE with RESULT_OK. Any other result leaves them hidden.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)

        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            (_mActivity as MainActivity).showMainPageButtons()
        }
    }


    /**
     * Sends the current dsp_id, which is still -1 if no position was ever set.
     */
    private fun voiceSearchByKeyword(keyword: String) {
        val callBack = object : OnResultCallBack<VoiceHelperBean> {

            override fun onSuccess(response: VoiceHelperBean) {
                hideLoadingDialog()
                // Type 3 opens the toilet map only when the list is non-empty. A null or empty
                // list does nothing further, and any other type shows an error toast.
                if (response.type == 3) {
                    if (response.list != null && response.list.isNotEmpty()) {
                        SerToiletMapActivity.open(_mActivity, response.img_url, Toilets(response.list))
                    }
                } else {
                    _mActivity.centerCustomToast("操作异常，请重试!")
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        }

        val subscriber = HttpSubscriber(callBack, lifecycle)
        showLoadingDialog(_mActivity, subscriber)
        HttpManager.loadVoiceSearch(subscriber, keyword, dsp_id, 1)
    }

    /**
     * Uses the first entry of service_list and the three floor images. An empty list only hides
     * the loading dialog and opens nothing.
     */
    private fun loadData(keyword: String) {
        val callBack = object : OnResultCallBack<ServiceNew> {

            override fun onSuccess(response: ServiceNew) {
                hideLoadingDialog()
                if (response.service_list.isNotEmpty()) {
                    // mSerMaps is a field, so it is cleared first: the map screen gets this
                    // lookup's three floor images only.
                    mSerMaps.clear()
                    mSerMaps.add(response.floor_img_1)
                    mSerMaps.add(response.floor_img_2)
                    mSerMaps.add(response.floor_img_3)
                    context?.let {
                        ServicesMapActivity.open(
                            it,
                            response.service_list[0],
                            ServiceMaps(mSerMaps)
                        )
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {

                hideLoadingDialog()
                // Goes through context?, so no toast appears once the fragment is detached.
                context?.centerCustomToast(errorMsg)
            }
        }

        val subscriber = HttpSubscriber(callBack, lifecycle)
        showLoadingDialog(_mActivity, subscriber)
        HttpManager.getServiceNew(subscriber, 1, keyword)

    }

}
