/*
 * Shows one exhibit's detail panel over MainActivity. It reads an exhibit id and an origin flag
 * from its arguments and fetches the exhibit every time it becomes visible. It then fills the
 * title, location, image banner, HTML text, a navigate action and an optional video button. After
 * rendering, it passes the exhibit's position and 3D path to MainActivity as JSON, using the
 * home-origin or list-origin call by the flag. Closing also returns by origin, then pops the
 * fragment. The host activity must be a MainActivity, because every call casts to it.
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
import com.calvonex.hybwg.basic.bean.Exhibit
import com.calvonex.hybwg.basic.bean.NavParas
import com.calvonex.hybwg.basic.bean.app_open_detail
import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.util.BannerImageLoader
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.m.MainActivity
import com.calvonex.hybwg.m.R
import com.calvonex.hybwg.m.activity.MediaActivity
import kotlinx.android.synthetic.main.app_fragment_exhibit_detail.view.*
import org.jetbrains.anko.startActivity

class ExhibitDetailFragment : BaseFragment() {

    /**
     * Stays -1 when no id argument was given, and is passed to the request unchanged.
     */
    private var exhibit_id = -1
    /**
     * 1 means the panel was opened from home; any other value is treated as opened from the
     * exhibition list.
     */
    private var from = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields keep their defaults, -1 and 0.
        arguments?.let {
            exhibit_id = it.getInt(ID,-1)
            from = it.getInt(FROM,0)
        }
    }
    /**
     * initView runs here, once onCreateView's layout exists, because it reaches its views through
     * view!!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_fragment_exhibit_detail, container, false)
    }

    private fun initView(){
        // Lets the content text scroll within its own bounds.
        view!!.tv_content.movementMethod =ScrollingMovementMethod.getInstance()
        view!!.iv_close.setOnClickListener(object :OnMultiClickListener(){
            override fun onMultiClick(v: View) {
                // From home, only the home return is called. Otherwise the list is restored and
                // the floor buttons are shown again. In both cases the fragment pops afterwards.
                if(from == 1){
                   (_mActivity as MainActivity).app_back_to_home_from_exhibition()
                }else{
                    (_mActivity as MainActivity).app_back_to_exhibition_list()
                    (_mActivity as MainActivity).showFloorButtons()
                }
                pop()
            }
        })
    }

    /**
     * This reloads on every visible transition, not only the first, so coming back from
     * NavFragment fetches and re-renders again. The current floor's navigation is closed each time
     * the fragment shows.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        loadExhibitInfo(exhibit_id)
        (_mActivity as MainActivity).closeNav((_mActivity as MainActivity).getCurrentFloor())
    }

    private fun renderView(exhibit: Exhibit) {

        view!!.tv_title.text = exhibit.exhibit_name
        view!!.tv_title.isSelected = true

        // For example, floor_id 2 and exhibition_name "X" give "展览地点:博物馆2层X".
        view!!.tv_address.text = "展览地点:" + "博物馆${exhibit.floor_id}层"+ exhibit.exhibition_name

        // The banner advances every 5000 ms.
        view!!.banner
                .setImageLoader(BannerImageLoader())
                .setImages(exhibit.exhibit_imgs)
                .setDelayTime(5000).start()

        view!!.tv_content.text = Html.fromHtml(exhibit.content)

        view!!.tv_nav.setOnClickListener(object :OnMultiClickListener(){
            override fun onMultiClick(v: View) {
                // Opens navigation to the exhibit's exhibition with the type "exhibition"; the 2
                // is passed to NavFragment as given.
                start(NavFragment.newInstance(NavParas(exhibit.exhibition_id,
                        exhibit.exhibit_name,
                        "exhibition"),2))
            }
        })

        // An empty video_path hides the play icon. A non-empty path shows the icon, and tapping it
        // opens MediaActivity with that path as its URL extra.
        if(exhibit.video_path.isNotEmpty().not()){
            view!!.iv_video.visibility = View.GONE
        }else{
            view!!.iv_video.visibility = View.VISIBLE
            view!!.iv_video.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    _mActivity.startActivity<MediaActivity>(MediaActivity.URL to exhibit.video_path)
                }

            })
        }

        // Both branches send the same JSON payload, where = 1 and the mini 3D path; only the
        // MainActivity method differs by origin.
        if(from == 1){
            (_mActivity as MainActivity).app_start_exhibition_from_home(Gson()
                    .toJson(app_open_detail(exhibit.exhibition_id,
                            exhibit.exhibit_icon1,
                            exhibit.m_x,
                            exhibit.m_y,
                            exhibit.m_z,
                            exhibit.floor_id)),where = 1, url =  exhibit.mini_3d_path)
        }else{
        (_mActivity as MainActivity).app_open_detail(Gson()
                .toJson(app_open_detail(exhibit.exhibition_id,
                        exhibit.exhibit_icon1,
                        exhibit.m_x,
                        exhibit.m_y,
                        exhibit.m_z,
                        exhibit.floor_id)),where = 1, url =  exhibit.mini_3d_path)}
    }
    /**
     * Shows a loading dialog tied to the subscriber, then requests the exhibit. Success and error
     * both dismiss the dialog. Success then renders the exhibit, and error shows the message as a
     * centered toast.
     */
    private fun loadExhibitInfo(exhibit_id: Int){
        val resultCallBack = object :OnResultCallBack<Exhibit>{
            override fun onSuccess(t: Exhibit) {
                hideLoadingDialog()
                renderView(t)
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                    _mActivity.centerCustomToast(errorMsg)
            }

        }
        val subscriber = HttpSubscriber(resultCallBack,lifecycle)
        showLoadingDialog(_mActivity,subscriber)
        HttpManager.loadExhibitInfo(subscriber,exhibit_id)
    }


    companion object {
        private const val ID = "ExhibitDetailFragment:ID"

        private const val FROM = "ExhibitDetailFragment:FROM"
        /**
         * from defaults to 0, the exhibition-list path; pass 1 when opening from home.
         */
        fun newInstance(exhibit_id: Int,from:Int = 0) =
            ExhibitDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ID,exhibit_id)
                    putInt(FROM,from)
                }
            }
    }
}
