/*
 * Embeds a Unity 3D scene in a fragment-based activity and bridges the native UI and that scene.
 * Native actions such as floor buttons, exhibition and route screens and voice-assistant events
 * from EventBus become UnityPlayer.UnitySendMessage calls, each naming a scene object, a method
 * and a string payload. The private unity_* methods hop onto the UI thread to swap fragments and
 * toggle overlays. Floor choices are kept in current_floor and posted on RxBus, and
 * detail_method_flag decides which Unity call opens an exhibition. Lifecycle, focus, memory and
 * input events go to the embedded player, and an inactivity broadcast resets both the scene and
 * the overlays.
 */
package com.calvonex.hybwg.m

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.dsp_floor
import com.calvonex.hybwg.basic.base.dsp_m_x
import com.calvonex.hybwg.basic.base.dsp_m_y
import com.calvonex.hybwg.basic.base.dsp_m_z
import com.calvonex.hybwg.basic.bean.ExhibitionEvent
import com.calvonex.hybwg.basic.bean.NavFloorToggle
import com.calvonex.hybwg.basic.bean.NavParas
import com.calvonex.hybwg.basic.extend.dp2px
import com.calvonex.hybwg.basic.extend.setDrawableLeft
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.util.OnMultiClickListener
import com.calvonex.hybwg.basic.util.ZXingUtils
import com.calvonex.hybwg.m.activity.MediaActivity
import com.calvonex.hybwg.m.fragment.ExhibitDetailFragment
import com.calvonex.hybwg.m.fragment.ExhibitionDetailFragment
import com.calvonex.hybwg.m.fragment.NavFragment
import com.calvonex.hybwg.m.fragment.NewsFragment
import com.calvonex.hybwg.m.unity.MyUnityPlayer
import com.calvonex.smart.anyang.m.util.RxBus
import com.kd.kotlin.extend.utils.loadFrame
import com.unity3d.player.UnityPlayer

import kotlinx.android.synthetic.main.app_activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import smart.hengda.com.mudule.aiui.event.AIUIMassageBean
import smart.hengda.com.mudule.aiui.event.AIUIServicesMassage

class MainActivity : BaseActivity() {
    /**
     * Created in initUnity during onCreate. Every lifecycle override and input handler below
     * dereferences it, so none of them may run before onCreate has reached initUnity.
     */
    private lateinit var mUnityPlayer: MyUnityPlayer
    /**
     * Floor that the map floor buttons last marked, 1 to 3. It stays -1 until handleFloorStatus or
     * a floor click sets it, and getCurrentFloor reads it.
     */
    var current_floor = -1
    /**
     * While true, the next app_start_exhibition_from_home call sends StartToExhibits and then
     * clears the flag, so later calls send CloseLineModelController instead. The timeout receiver
     * and app_back_to_home_from_exhibition set it back to true.
     */
    private var detail_method_flag = true

    /**
     * Order matters here. setContentView comes before any synthetic view access, and initUnity
     * creates mUnityPlayer before any lifecycle callback uses it. The EventBus and receiver
     * registrations made here are undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_main)
        EventBus.getDefault().register(this)
        unity_container.keepScreenOn = true
        initUnity()
        initView()
        checkVideoUri()
        // The filter holds only ActivityMonitor.MONITOR_TIMEOUT, so the receiver sees no other
        // action.
        registerReceiver(receiver, IntentFilter().apply { addAction(ActivityMonitor.MONITOR_TIMEOUT) })
        ActivityMonitor.get().inject(javaClass, window)
    }

    fun checkVideoUri() {
        // The accepted block runs only once both the storage-write and camera permissions are
        // granted. On refusal, nothing in this class runs.
        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, acceptedblock = CheckVideoUriAction(this@MainActivity))
    }

    /**
     * On the inactivity timeout it restores detail_method_flag, tells the Unity Restart object to
     * BackToStart and queues the home-screen restore. It then hides both floor button sets and
     * clears their highlight. Nothing happens when NewsFragment, the root that initView loads, is
     * on top.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ActivityMonitor.MONITOR_TIMEOUT) {
                // The check compares exact classes, so the reset runs for any other top fragment,
                // including a subclass of NewsFragment.
                if (topFragment.javaClass != NewsFragment::class.java) {
                    detail_method_flag = true
                    UnityPlayer.UnitySendMessage("Restart", "BackToStart", "")
                    unity_back_show_main()
                    hideFloorButtons()
                    resetFloorStatus()
                    hideNavFloorButtons()
                }
            }
        }
    }

    private fun initView() {
        // If fragments were restored with the activity, the existing NewsFragment is popped back
        // to instead of loading a second root.
        if (findFragment(NewsFragment::class.java) == null)
            loadRootFragment(R.id.content_container, NewsFragment.newInstance(), true, true)
        else
            popTo(findFragment(NewsFragment::class.java).javaClass, false)
        frame_imageview.loadFrame(R.drawable.common_frame_right)
    }

    private fun initUnity() {
        mUnityPlayer = MyUnityPlayer(this)
        mUnityPlayer.requestFocus()
        // The player view lives in unity_container, which onCreate keeps the screen on for.
        // requestFocus lets it take key input.
        unity_container.addView(mUnityPlayer)
    }

    fun showMainPageButtons() {
        // The permission request runs again each time the main page buttons are shown.
        // CheckVideoUriAction runs only once both permissions are accepted.
        checkVideoUri()
        tv_3d.visibility = View.GONE
        frame_imageview.visibility = View.GONE
        btn_video_player.visibility = View.VISIBLE
        iv_gif_tips.visibility = View.VISIBLE
    }

    fun hideMainPageButtons() {
        btn_video_player.visibility = View.GONE
        iv_gif_tips.visibility = View.GONE
    }

    fun showFloorButtons() {
        floor_container.visibility = View.VISIBLE
        tv_findme.visibility = View.VISIBLE
    }

    fun hideFloorButtons() {
        floor_container.visibility = View.GONE
        tv_findme.visibility = View.GONE
    }

    /**
     * Only the text colour is reset. The enabled state that handleFloorStatus set stays as it is.
     */
    fun resetFloorStatus() {
        floor_rb_1.setTextColor(resources.getColor(R.color.common_black))
        floor_rb_2.setTextColor(resources.getColor(R.color.common_black))
        floor_rb_3.setTextColor(resources.getColor(R.color.common_black))
    }

    /**
     * Stores checkId, enables each button by its flag and highlights the button matching checkId.
     * A value outside 1 to 3 is still stored but leaves no button highlighted. Each call installs
     * new click listeners, and a click records its floor, posts that Int on RxBus and moves the
     * highlight.
     */
    fun handleFloorStatus(checkId: Int, floor_1_status: Boolean, floor_2_status: Boolean, floor_3_status: Boolean) {
        current_floor = checkId
        floor_rb_1.isEnabled = floor_1_status
        floor_rb_2.isEnabled = floor_2_status
        floor_rb_3.isEnabled = floor_3_status
        resetFloorStatus()
        when (checkId) {
            1 -> floor_rb_1.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            2 -> floor_rb_2.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            3 -> floor_rb_3.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
        }
        floor_rb_1.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                current_floor = 1
                RxBus.post(1)
                resetFloorStatus()
                floor_rb_1.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            }
        })
        floor_rb_2.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                current_floor = 2
                RxBus.post(2)
                resetFloorStatus()
                floor_rb_2.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            }
        })
        floor_rb_3.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                current_floor = 3
                RxBus.post(3)
                resetFloorStatus()
                floor_rb_3.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            }
        })
        // The find-me button is wired for the screen's own floor, dsp_floor. For example, with
        // dsp_floor 2 and current_floor 1, a tap sets 2, posts 2 and highlights floor_rb_2, then
        // shows the position; a second tap only shows the position. For other dsp_floor values the
        // button keeps its previous listener.
        when (dsp_floor) {
            1 -> {
                tv_findme.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        if (current_floor != 1) {
                            current_floor = 1
                            RxBus.post(1)
                            resetFloorStatus()
                            floor_rb_1.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
                        }
                        app_show_my_position()
                    }
                })
            }
            2 -> {
                tv_findme.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        if (current_floor != 2) {
                            current_floor = 2
                            RxBus.post(2)
                            resetFloorStatus()
                            floor_rb_2.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
                        }
                        app_show_my_position()
                    }
                })
            }
            3 -> {
                tv_findme.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        if (current_floor != 3) {
                            current_floor = 3
                            RxBus.post(3)
                            resetFloorStatus()
                            floor_rb_3.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
                        }
                        app_show_my_position()
                    }
                })
            }
        }

    }

    fun getCurrentFloor(): Int {
        return current_floor
    }

    /**
     * Also hides the find-me and 3D buttons. hideNavFloorButtons does not show those two again.
     */
    fun showNavFloorButtons() {
        nav_floor_container.visibility = View.VISIBLE
        qr_container.visibility = View.VISIBLE
        tv_findme.visibility = View.GONE
        tv_3d.visibility = View.GONE
    }

    fun hideNavFloorButtons() {
        nav_floor_container.visibility = View.GONE
        qr_container.visibility = View.GONE
    }

    /**
     * Draws url as a square QR bitmap that is 90dp on each side, converted to pixels for this
     * screen's density.
     */
    fun makeQr(url: String) {
        val bitmap = ZXingUtils.createQRImage(url, dp2px(90f), dp2px(90f))
        iv_qr.setImageBitmap(bitmap)
    }

    fun resetNavFloorStatus() {
        nav_floor_rb_1.setTextColor(resources.getColor(R.color.common_black))
        nav_floor_rb_2.setTextColor(resources.getColor(R.color.common_black))
        nav_floor_rb_3.setTextColor(resources.getColor(R.color.common_black))
    }

    /**
     * Works like handleFloorStatus for the navigation set, with three differences. It shows that
     * set first, never changes current_floor and posts NavFloorToggle(n) instead of a bare Int.
     */
    fun handleNavFloorStatus(checkId: Int, floor_1_status: Boolean, floor_2_status: Boolean, floor_3_status: Boolean) {
        showNavFloorButtons()
        nav_floor_rb_1.isEnabled = floor_1_status
        nav_floor_rb_2.isEnabled = floor_2_status
        nav_floor_rb_3.isEnabled = floor_3_status
        resetNavFloorStatus()
        when (checkId) {
            1 -> nav_floor_rb_1.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            2 -> nav_floor_rb_2.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            3 -> nav_floor_rb_3.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
        }
        nav_floor_rb_1.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                RxBus.post(NavFloorToggle(1))
                resetNavFloorStatus()
                nav_floor_rb_1.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            }
        })
        nav_floor_rb_2.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                RxBus.post(NavFloorToggle(2))
                resetNavFloorStatus()
                nav_floor_rb_2.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            }
        })
        nav_floor_rb_3.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                RxBus.post(NavFloorToggle(3))
                resetNavFloorStatus()
                nav_floor_rb_3.setTextColor(resources.getColor(R.color.app_floor_btn_checked_text))
            }
        })
    }

    //================Unity - App================
    //显示楼层
    private fun unity_show_floor() {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========unity_show_floor")
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise, so callers on any thread can use these methods.
        runOnUiThread(UnityShowFloorTask(this@MainActivity))
    }

    //返回主页
    private fun unity_back_show_main() {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========unity_back_show_main")
        // The timeout receiver also uses this to restore the home-screen overlays.
        runOnUiThread(ShowMainRunnable(this@MainActivity))
    }

    //转入楼层详情
    private fun unity_show_floor_detail(floor: Int) {
        // Passes floor to FloorDetailRunnable unchanged, on the main thread.
        runOnUiThread(FloorDetailRunnable(this@MainActivity, floor))
    }

    //返回楼层
    private fun unity_back_show_floor() {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========unity_back_show_floor")
        runOnUiThread(ShowFloorRunnable(this@MainActivity))
    }

    //发送路线
    private fun unity_send_to_phone() {
        // The same lifecycle-bound subscriber goes to the loading dialog and to the request. The
        // dialog is shown before the request is issued.
        val subscriber = HttpSubscriber(SendToPhoneSubscriber(this@MainActivity), lifecycle)
        showLoadingDialog(this, subscriber)
        HttpManager.loadRouteQrCode(subscriber)
    }

    //查看展览
    private fun unity_exhibition_mark_click(exhibitionId: Int) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========unity_exhibition_mark_click ==exhibition_id$exhibitionId")
        // Hiding the buttons and starting the fragment both touch views, so they run on the main
        // thread. The id passes through unchanged.
        runOnUiThread {
            hideFloorButtons()
            start(ExhibitionDetailFragment.newInstance(exhibitionId))
        }
    }

    private fun unity_exhibition_detail_mark_click() {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========unity_exhibition_detail_mark_click")
        // No views are touched, so the empty ExhibitionEvent is posted directly from the caller's
        // thread.
        RxBus.post(ExhibitionEvent())
    }
    //================App - Unity================

    //生成导航路线
    fun app_show_route(datas: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "=====查看路线(路线选择页)：app_show_route=====" + datas)
        // datas goes as the message to WayLine.ParseJson exactly as received, with no check here.
        UnityPlayer.UnitySendMessage("WayLine", "ParseJson", datas)
    }

    fun app_close_route() {
        UnityPlayer.UnitySendMessage("WayLine", "CloseWayLine", "")
    }

    fun app_toggle_floor(datas: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====app_toggle_floor" + datas)
        // Targets the FloorPanel object. The two methods below target a different object, FPanel.
        UnityPlayer.UnitySendMessage("FloorPanel", "FButtonClick", datas)
    }

    fun app_button_toggle_floor(datas: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====app_button_toggle_floor" + datas)
        UnityPlayer.UnitySendMessage("FPanel", "FloorButtonClick", datas)
    }

    fun app_button_toggle_floor_for_best(datas: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====" + datas)
        UnityPlayer.UnitySendMessage("FPanel", "ShowExhibitionNum", datas)
    }

    fun app_button_toggle_floor_for_active(datas: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====" + datas)
        UnityPlayer.UnitySendMessage("FPanel", "ShowActivie", datas)
    }

    //隐藏展览marker
    fun app_back_to_exhibition_list() {
        tv_3d.visibility = View.GONE
        frame_imageview.visibility = View.GONE
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========app_back_to_exhibition_list")
        // Hides the 3D button and frame on the native side before telling ModelController to
        // ReturnFloor.
        UnityPlayer.UnitySendMessage("ModelController", "ReturnFloor", "")

    }

    //隐藏所有活动标记

    fun app_close_active_markers() {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========app_close_active_markers")
        UnityPlayer.UnitySendMessage("ModelController", "CloseActivity", "")
    }

    //显示我的位置
    private fun app_show_my_position() {
        // Position is sent only when all three coordinates are non-empty. The message is
        // "x,y,z,floor", so for example "12.5,0,8.1,2" for dsp_floor 2. It is posted 1500 ms later
        // on tv_findme's handler, which puts it after any floor switch that the caller just
        // posted.
        if (dsp_m_x.isNotEmpty() && dsp_m_y.isNotEmpty() && dsp_m_z.isNotEmpty()) {
            findViewById<View>(R.id.tv_findme).postDelayed(
                    {
                        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========find me:$dsp_m_x,$dsp_m_y,$dsp_m_z,$dsp_floor")
                        UnityPlayer.UnitySendMessage("ModelController", "ShowSelfPoint", "$dsp_m_x,$dsp_m_y,$dsp_m_z,$dsp_floor")
                    }, 1500)
        } else {
            // With any coordinate empty, a short toast is shown and Unity gets nothing.
            Toast.makeText(this, "无法获取导视屏位置", Toast.LENGTH_SHORT).show()
        }
    }

    //首页开始导航
    fun app_send_route_info(data: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====发送当前楼层导航路线数据:app_send_route_info:$data")
        UnityPlayer.UnitySendMessage("ModelController", "DrawLine", data)
        // The frame overlay is made visible whenever a route is drawn. The check only skips views
        // that are already visible.
        if (frame_imageview.visibility == View.GONE)
            frame_imageview.visibility = View.VISIBLE
    }

    //智能对话导航
    fun app_send_route_info_from_aiui(data: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====发送当前楼层导航路线数据(服务设施导航):app_send_route_info_form_aiui:$data")
        // Unlike app_send_route_info, this goes to the Restart object's NewNav method.
        UnityPlayer.UnitySendMessage("Restart", "NewNav", data)
        if (frame_imageview.visibility == View.GONE)
            frame_imageview.visibility = View.VISIBLE

    }

    /**
     * Restores the home overlays and sends the scene to start, but leaves detail_method_flag
     * unchanged.
     */
    fun closeNav_from_aiui() {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========closeNav_from_aiui")
        frame_imageview.visibility = View.GONE
        btn_video_player.visibility = View.VISIBLE
        iv_gif_tips.visibility = View.VISIBLE
        UnityPlayer.UnitySendMessage("Restart", "BackToStart", "")
    }

    fun closeNav(floor: Int) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========closeNav floor:$floor")
        // The floor is sent as its decimal string, so 2 becomes "2".
        UnityPlayer.UnitySendMessage("ModelController", "CloseLine", "" + floor)
    }

    //发送展览详情
    fun app_open_detail(data: String, where: Int, url: String?) {
        // Sends data to ExhibitInformation, hides the floor buttons and shows the frame. A
        // non-empty url reports "true" to isExhibits and shows tv_3d: where 1 uses the 3D icon,
        // where 2 the panorama icon, and other values keep the previous label. A null or empty url
        // reports "false" and leaves tv_3d as it was.
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "==========$data")
        UnityPlayer.UnitySendMessage("ModelController", "ExhibitInformation", data)
        hideFloorButtons()
        frame_imageview.visibility = View.VISIBLE
        if (!url.isNullOrEmpty()) {
            app_has_exhibition_3d("true")
            tv_3d.visibility = View.VISIBLE
            when (where) {
                1 -> {
                    tv_3d.setDrawableLeft(R.drawable.common_ic_3d)
                    tv_3d.text = "展品"
                }
                2 -> {
                    tv_3d.setDrawableLeft(R.drawable.common_ic_quanjing)
                    tv_3d.text = "全景"
                }
            }
            // The listener captures this call's url, replacing any listener set by an earlier
            // call, and passes it to MediaActivity under MediaActivity.URL.
            tv_3d.setOnClickListener { startActivity<MediaActivity>(MediaActivity.URL to url) }
        } else {
            app_has_exhibition_3d("false")
        }
    }

    fun app_start_exhibition_from_home(data: String, where: Int, url: String?) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====$data")
        // The first call after a reset sends StartToExhibits and clears the flag. Later calls send
        // CloseLineModelController with the same data. The floor buttons are not touched, unlike
        // in app_open_detail.
        if (detail_method_flag) {
            detail_method_flag = false
            UnityPlayer.UnitySendMessage("Model", "StartToExhibits", data)
        } else {
            UnityPlayer.UnitySendMessage("Model", "CloseLineModelController", data)
        }
        frame_imageview.visibility = View.VISIBLE
        if (!url.isNullOrEmpty()) {
            app_has_exhibition_3d("true")
            tv_3d.visibility = View.VISIBLE
            when (where) {
                1 -> {
                    tv_3d.setDrawableLeft(R.drawable.common_ic_3d)
                    tv_3d.text = "展品"
                }
                2 -> {
                    tv_3d.setDrawableLeft(R.drawable.common_ic_quanjing)
                    tv_3d.text = "全景"
                }
            }
            tv_3d.setOnClickListener { startActivity<MediaActivity>(MediaActivity.URL to url) }
        } else {
            app_has_exhibition_3d("false")
        }
    }

    //通知展览是否有3D图片
    fun app_has_exhibition_3d(flag: String) {
        // Callers here only ever pass the literal strings "true" or "false".
        UnityPlayer.UnitySendMessage("Model", "isExhibits", flag)
    }


    fun app_back_to_home_from_exhibition() {
        // Setting the flag again makes the next app_start_exhibition_from_home call send
        // StartToExhibits.
        detail_method_flag = true
        btn_video_player.visibility = View.VISIBLE
        iv_gif_tips.visibility = View.VISIBLE
        tv_3d.visibility = View.GONE
        frame_imageview.visibility = View.GONE
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====app_back_to_home_from_exhibition")
        UnityPlayer.UnitySendMessage("Model", "BackToStart", "")

    }

    //设置当前选中的活动
    fun app_set_checked_active(active_id: String) {
        if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "====app_set_checked_active=active_id=$active_id")
        UnityPlayer.UnitySendMessage("ModelController", "ActivityClick", active_id)

    }

    /**
     * Quits the player, then undoes the EventBus, receiver and ActivityMonitor registrations made
     * in onCreate, using the same class key that inject used.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUnityPlayer.quit()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }

    override fun onPause() {
        super.onPause()
        mUnityPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        mUnityPlayer.resume()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mUnityPlayer.lowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only the running-critical level forwards lowMemory. Other trim levels reach super only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mUnityPlayer.configurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mUnityPlayer.windowFocusChanged(hasFocus)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_MULTIPLE events go straight to Unity here. Down and up events pass through
        // super, which leads to onKeyDown and onKeyUp below.
        when (event.action) {
            KeyEvent.ACTION_MULTIPLE -> return mUnityPlayer.injectEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Every key-up, Back and Menu included, goes to Unity without calling super.
        return mUnityPlayer.injectEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Menu and Back presses are reported as handled and never reach Unity. With onKeyUp
        // skipping super, the default back handling does not run.
        when (keyCode) {
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_BACK
            -> return true
        }
        return mUnityPlayer.injectEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches that no view consumed land here and are given to the player.
        return mUnityPlayer.injectEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    //===============================EventBus=================================
    //aiui 展览点击
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAiUiID(aiui: AIUIMassageBean) {
        // mType 0 opens an exhibit detail; any other value opens an exhibition detail. Both pass 1
        // as the second argument and then hide the main page buttons.
        if (aiui.mType == 0) {
            start(ExhibitDetailFragment.newInstance(aiui.mID, 1))
        } else {
            start(ExhibitionDetailFragment.newInstance(aiui.mID, 1))
        }
        hideMainPageButtons()
    }

    //aiui 服务导航
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getServices(aiui: AIUIServicesMassage) {
        btn_video_player.visibility = View.GONE
        iv_gif_tips.visibility = View.GONE
        // A positive mServiceId builds NavParas with all usage and capacity fields. Zero or a
        // negative id passes only mServices. Both forms pass -1 and "null" as the first two
        // values.
        if (aiui.mServiceId > 0)
            start(NavFragment.newInstance(NavParas(-1, "null", aiui.mServices, aiui.mServiceId, aiui.mManUse, aiui.mWomanUse, aiui.mManAll, aiui.mWomanAll, aiui.mIsOnlyService, aiui.mXbUse, aiui.mXbAll), 1))
        else
            start(NavFragment.newInstance(NavParas(-1, "null", aiui.mServices), 1))
    }
}
