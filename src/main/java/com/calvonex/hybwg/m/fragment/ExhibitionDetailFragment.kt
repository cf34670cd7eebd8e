/*
 * Shows the details of one exhibition, fetched by the id passed in the arguments each time the
 * fragment becomes visible. The response fills the text, image, navigation button and optional
 * video button, and is also sent to MainActivity as a JSON payload. The from argument picks the
 * MainActivity calls made on render and on close: 1 means opened from home, any other value means
 * opened from the exhibition list. While the fragment is visible, each render subscribes to
 * ExhibitionEvent on RxBus, and those subscriptions are released through RxBus when it becomes
 * invisible.
 */
package com.calvonex.hybwg.m.fragment

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.calvonex.hybwg.basic.base.BaseFragment
import com.calvonex.hybwg.basic.bean.ExhibitionEvent
import com.calvonex.hybwg.basic.bean.ExhibitionInfo
import com.calvonex.hybwg.basic.bean.NavParas
import com.calvonex.hybwg.basic.bean.app_open_detail
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.MediaActivity
import com.calvonex.smart.anyang.m.util.RxBus
import com.kd.kotlin.extend.utils.loadImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.app_fragment_exhibition_detail.*

import org.jetbrains.anko.startActivity

class ExhibitionDetailFragment : BaseFragment() {
    /**
     * Both stay at their defaults (-1 and 0) when the fragment was built without arguments.
     */
    private var exhibition_id = -1
    private var from = 0

    companion object {
        private const val ID = "ExhibitionDetailFragment:ID"
        private const val FROM = "ExhibitionDetailFragment:FROM"

        /**
         * from defaults to 0, so callers that omit it get the exhibition-list behaviour on close
         * and on render.
         */
        fun newInstance(exhibition_id: Int, from: Int = 0) = ExhibitionDetailFragment().apply {
            arguments = Bundle().also {
                it.putInt(ID, exhibition_id)
                it.putInt(FROM, from)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            exhibition_id = it.getInt(ID, -1)
            from = it.getInt(FROM, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_fragment_exhibition_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The request is repeated on every return to visibility, for example after popping back
        // from NavFragment. Each success calls renderView, which adds a new RxBus subscription.
        loadExhibitionInfo(exhibition_id)
        (_mActivity as MainActivity).closeNav((_mActivity as MainActivity).getCurrentFloor())
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Uses the same key that renderView passes to RxBus.subscribe, pairing with the
        // subscriptions made while visible.
        RxBus.dispose(this)
    }

    private fun initView() {
        // Lets the content TextView scroll its own text inside its fixed bounds.
        tv_content.movementMethod = ScrollingMovementMethod.getInstance()

        iv_close.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // With from == 1 the activity returns to home and a RESULT_OK result is set for
                // the fragment that started this one. Otherwise it returns to the exhibition list
                // and shows the floor buttons again.
                if (from == 1) {
                    (_mActivity as MainActivity).app_back_to_home_from_exhibition()
                    setFragmentResult(RESULT_OK, null)
                } else {
                    (_mActivity as MainActivity).app_back_to_exhibition_list()
                    (_mActivity as MainActivity).showFloorButtons()
                }

                // Runs in both branches, after the activity has been told where to go.
                pop()
            }
        })
    }

    private fun renderView(info: ExhibitionInfo) {
        tv_title.text = info.exhibition_name
        tv_title.isSelected = true
        // Only type 1 gets the permanent-exhibition label; any other value, such as 2 or 0, falls
        // to the temporary label.
        tv_time.text = "展览时间:${if (info.type == 1) "常设展览" else "临时展览"}"
        // The floor number is inserted as is, so floor 3 shows as the museum's 3rd-floor location.
        tv_address.text = "展览地点:博物馆${info.floor}层"
        // content is parsed as HTML, so its tags become styled text rather than literal markup.
        tv_content.text = Html.fromHtml(info.content)
        iv_img.loadImage(_mActivity, info.exhibition_img)

        tv_nav.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The listener captures this info, so navigation targets the exhibition that was
                // rendered last.
                start(
                    NavFragment.newInstance(
                        NavParas(
                            info.exhibition_id,
                            info.exhibition_name,
                            "exhibition"
                        ), 2
                    )
                )
            }
        })

        // An empty video string hides the button. Setting GONE keeps a button from a previous
        // render from staying visible.
        if (info.video.isNotEmpty()) {
            iv_video.visibility = View.VISIBLE
            iv_video.setOnClickListener {
                _mActivity.startActivity<MediaActivity>(MediaActivity.URL to info.video)
            }
        } else {
            iv_video.visibility = View.GONE
        }

        // Both branches send the same JSON, built from the id, selected icon, m_x/m_y/m_z
        // coordinates and floor, plus the full_url. Only the MainActivity method differs.
        if (from == 1) {
            (_mActivity as MainActivity).app_start_exhibition_from_home(
                Gson().toJson(
                    app_open_detail(
                        info.exhibition_id,
                        info.icon_selected,
                        info.m_x,
                        info.m_y,
                        info.m_z,
                        info.floor
                    )
                ), 2, info.full_url
            )
        } else {
            (_mActivity as MainActivity).app_open_detail(
                Gson().toJson(
                    app_open_detail(
                        info.exhibition_id,
                        info.icon_selected,
                        info.m_x,
                        info.m_y,
                        info.m_z,
                        info.floor
                    )
                ), 2, info.full_url
            )
        }

        // Events are observed on the main thread so startActivity runs on the UI thread.
        // doOnSubscribe registers each disposable with RxBus under this fragment.
        RxBus.mBus.ofType(ExhibitionEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { RxBus.subscribe(this, it) }
            .subscribe(
                { event ->
                    event?.also {
                        // The event's contents are not read. Any ExhibitionEvent opens this
                        // exhibition's full_url, and nothing happens when that URL is null or
                        // empty.
                        if (!info.full_url.isNullOrEmpty()) {
                            _mActivity.startActivity<MediaActivity>(MediaActivity.URL to info.full_url)
                        }
                    }
                },
                { e ->
                    check(false) { e.message.toString() }
                }
            )
    }

    /**
     * 获取展览详情
     *
     * @param exhibition_id
     */
    private fun loadExhibitionInfo(exhibition_id: Int) {
        // Both outcomes close the loading dialog. Rendering happens only on success, and on
        // failure the server message is shown as a toast.
        val callBack = object : OnResultCallBack<ExhibitionInfo> {
            override fun onSuccess(t: ExhibitionInfo) {
                hideLoadingDialog()
                renderView(t)
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                _mActivity.centerCustomToast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(callBack, lifecycle)
        // The dialog is shown with the subscriber before the request is sent.
        showLoadingDialog(_mActivity, subscriber)
        HttpManager.loadExhibitionInfo(subscriber, exhibition_id)
    }
}
