/*
 * Runs a voice conversation screen that reacts to AIUIManager events received over EventBus while
 * the screen is resumed. Each recognized question is added as an ASK row and sent to the server.
 * Chat results are added straight away as ANSWER rows. Service, exhibit and exhibition results
 * instead start a keyword search, and the response type decides what kind of row is added. Wake
 * and sleep states switch between the listening and waiting images and attach or detach the tip
 * animation. The back button and the monitor timeout broadcast both post IsFromMain and finish the
 * screen.
 */
package smart.hengda.com.mudule.aiui.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.dsp_id
import com.calvonex.hybwg.basic.bean.VoiceHelperBean
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

import smart.calvonex.com.mudule.aiui.Iflytek.AIUIManager
import smart.hengda.com.mudule.aiui.R
import smart.calvonex.com.mudule.aiui.event.EventAIUIAsk
import smart.calvonex.com.mudule.aiui.event.EventAIUIResult
import smart.calvonex.com.mudule.aiui.event.EventAiuiState
import smart.hengda.com.mudule.aiui.event.IsFromMain

class AIUIActivity :BaseActivity() {

    companion object {
        /**
         * Intent extra key read lazily into dspType, which defaults to 1 when the extra is absent.
         */
        const val TYPE = "AIUIActivity:TYPE"
    }

    private lateinit var mAIUIManager: AIUIManager
    /**
     * Set true on wake and false on sleep; initVideoPlayer reads it to choose which of the two
     * images is visible.
     */
    private var mIsListen = false
    /**
     * These codes are compared against VoiceHelperBean.type in showSearchResult to pick the row
     * kind.
     */
    private val TYPE_SERVICE = 3
    private val TYPE_EXHIBIT = 2
    private val TYPE_EXHIBITION = 1
    private val dspType by lazy { intent.getIntExtra(TYPE,1)}
    private var mServicesUrl = ""
    /**
     * The adapter shares this list, so every append must be followed by notifyItemInserted at
     * lastIndex for the view to stay in sync.
     */
    private var mVoiceData = mutableListOf<MultipleItem>()
    private var mVoiceAdapter = MultipleItemAdapter(this,mVoiceData)
    /**
     * Attached to the tip image while idle and removed when the assistant wakes.
     */
    private val mJumper = Jumper(600,50)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiui_activity)
        findViewById<ConstraintLayout>(R.id.rootContainer).keepScreenOn = true
        // Listeners can be set before initAIUI because mAIUIManager is only used inside the click
        // handler, after onCreate has finished.
        initListener()
        initAIUI()
        initVideoPlayer()
        // Registered here and unregistered in onDestroy; the receiver finishes the screen on a
        // monitor timeout.
        registerReceiver(receiver, IntentFilter().apply { addAction(ActivityMonitor.MONITOR_TIMEOUT) })
        ActivityMonitor.get().inject(this.javaClass,window)

        // Seeds index 0 with a FIRST row, so conversation rows start at index 1.
        mVoiceData.add(MultipleItem(MultipleItem.FIRST,"", null))

        mVoiceAdapter.setNewData(mVoiceData)
        mVoiceAdapter.setDspType(dspType)
    }

    /**
     * Adds 0.5 before truncating, so positive values round to the nearest pixel; for example 10dp
     * at density 1.5 gives 15.5, which becomes 15.
     */
    private fun dp2px(dp: Float): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Called again on every wake or sleep state change; it reloads both animations each time it
     * runs.
     */
    private fun initVideoPlayer() {
        if (mIsListen) {//正在听
            findViewById<ImageView>(R.id.iv_understand).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_listen).visibility = View.VISIBLE

        } else {//等待中
            findViewById<ImageView>(R.id.iv_understand).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_listen).visibility = View.INVISIBLE
        }
        Glide.with(this)
                .load(R.drawable.iv_wait)
                .into(findViewById<ImageView>(R.id.iv_understand))
        Glide.with(this).load(R.drawable.iv_listen).into(findViewById<ImageView>(R.id.iv_listen))
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_understand).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //主动去唤醒
                if (mAIUIManager.checkAIUIAgent())
                    mAIUIManager.startVoiceNlp()
            }
        })

        findViewById<View>(R.id.bt_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Posts IsFromMain before finishing, the same as the timeout receiver does.
                EventBus.getDefault().post(IsFromMain())
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.rv_voice).apply {
            layoutManager = LinearLayoutManager(this@AIUIActivity)
            adapter = mVoiceAdapter
        }
        // Attached at startup because the screen starts in the waiting state with mIsListen false.
        mJumper.attachToView(findViewById(R.id.iv_tip))
    }

    private fun initAIUI() {
        mAIUIManager = AIUIManager.getInstance(this)
        mAIUIManager.setNeadResult(true)
        mAIUIManager.setWakeUP(false)
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause means AIUI events are only handled
        // while the screen is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // Stops recording whenever the screen loses the foreground, not only when it is destroyed.
        AIUIManager.getInstance(this).stopRecordAudio()
    }

    override fun onDestroy() {
        super.onDestroy()
        AIUIManager.getInstance(this).destroy()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(this.javaClass)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getResultEvent(event: EventAIUIResult) {
        // A null action and any action not listed below are ignored; the three search actions all
        // send the recognized text to the keyword search.
        event.action?.let {
            when (it) {
                "Service" -> {
                        voiceSearchByKeyword(event.result)
                }
                "Exhibition" -> {
                    voiceSearchByKeyword(event.result)
                }
                "Exhibit" -> {
                    voiceSearchByKeyword(event.result)
                }
                "Chat" -> {
                    val type = MultipleItem.ANSWER
                    mVoiceData.add(MultipleItem(type,event.result, null))
                    val position = mVoiceData.lastIndex
                    mVoiceAdapter.notifyItemInserted(position)
                    // Scrolls so the row before the answer sits at the top; for example, with rows
                    // [FIRST, ASK, ANSWER] the position is 2 and index 1, the question, is shown
                    // first.
                    if (position>1) {
                        (findViewById<RecyclerView>(R.id.rv_voice).layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(position - 1,0)
                    }

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAskEvent(event: EventAIUIAsk) {
        val ask = event.ask
        val type = MultipleItem.ASK
        mVoiceData.add(MultipleItem(type,ask, null))
        val position = mVoiceData.lastIndex
        mVoiceAdapter.notifyItemInserted(position)
        findViewById<RecyclerView>(R.id.rv_voice).scrollToPosition(position)


        postViceConent(ask)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A timeout broadcast behaves like the back button.
            if (intent != null && intent.action == ActivityMonitor.MONITOR_TIMEOUT) {
                EventBus.getDefault().post(IsFromMain())
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getResultEvent(event: EventAiuiState) {
        // Only the wake state "唤醒" and the sleep state "休眠" are handled; any other state string is
        // ignored.
        when (event.state) {
            "唤醒" -> {
                mIsListen = true
                findViewById<TextView>(R.id.tv_voice).visibility = View.VISIBLE
                // The tip animation is detached before the tip is hidden, and on sleep it is
                // attached again before the tip is shown.
                mJumper.removeFromeView()
                findViewById<ImageView>(R.id.iv_tip).visibility = View.INVISIBLE
                initVideoPlayer()
            }
            "休眠" -> {
                mIsListen = false
                findViewById<TextView>(R.id.tv_voice).visibility = View.INVISIBLE
                mJumper.attachToView(findViewById(R.id.iv_tip))
                findViewById<ImageView>(R.id.iv_tip).visibility = View.VISIBLE
                initVideoPlayer()
            }
        }
    }

    private fun voiceSearchByKeyword(keyword:String) {
        // The request is tied to the activity lifecycle and passes dsp_id and dspType along with
        // the keyword; a failure only shows the error message as a toast.
        HttpManager.loadVoiceSearch(
                HttpSubscriber(object :OnResultCallBack<VoiceHelperBean> {
                    override fun onSuccess(t: VoiceHelperBean) {
                        showSearchResult(t,keyword)
                    }
                    override fun onError(code: Int, errorMsg: String) {
                        toast(errorMsg)
                    }
                },lifecycle),keyword, dsp_id,dspType)
    }

    private fun showSearchResult(t: VoiceHelperBean,keyword:String) {
        // Every branch adds exactly one row and scrolls to it; when the type is unknown, an ANSWER
        // row saying nothing was found is added, still carrying the response.
        val type = t.type
        mServicesUrl = t.img_url
        if (type == TYPE_SERVICE) {
            // Service rows keep the raw keyword as their text, while exhibit and exhibition rows
            // wrap it in a prompt sentence.
            val multipleItem = MultipleItem(MultipleItem.PUBLIC_SERVICES, keyword, t)
            mVoiceData.add(multipleItem)
            val position = mVoiceData.lastIndex
            mVoiceAdapter.notifyItemInserted(position)
            findViewById<RecyclerView>(R.id.rv_voice).scrollToPosition(position)
        } else if (type == TYPE_EXHIBIT) {
            val str = "以下是为您找到的\"$keyword\"展品"
            val multipleItem = MultipleItem(MultipleItem.EXHIBIT, str, t)
            mVoiceData.add(multipleItem)
            val position = mVoiceData.lastIndex
            mVoiceAdapter.notifyItemInserted(position)
            findViewById<RecyclerView>(R.id.rv_voice).scrollToPosition(position)
        } else if (type == TYPE_EXHIBITION) {
            val str = "以下是为您找到的\"$keyword\"展览"
            val multipleItem = MultipleItem(MultipleItem.EXHIBITION, str, t)
            mVoiceData.add(multipleItem)
            val position = mVoiceData.lastIndex
            mVoiceAdapter.notifyItemInserted(position)
            findViewById<RecyclerView>(R.id.rv_voice).scrollToPosition(position)
        } else {
            val str = "未找到\"$keyword\"的相关内容"
            val multipleItem = MultipleItem(MultipleItem.ANSWER, str, t)
            mVoiceData.add(multipleItem)
            val position = mVoiceData.lastIndex
            mVoiceAdapter.notifyItemInserted(position)
            findViewById<RecyclerView>(R.id.rv_voice).scrollToPosition(position)
        }
    }

    private fun postViceConent(conent:String) {
        // Sent without waiting for a result; success and failure are only logged.
        HttpManager.postVoiceConent(
                HttpSubscriber(object :OnResultCallBack<List<String>> {
                    override fun onSuccess(t: List<String>) {
                        Log.d("HYBWG","语音埋点发送成功" )
                    }
                    override fun onError(code: Int, errorMsg: String) {
                        Log.d("HYBWG","语音埋点错误信息${errorMsg}" )
                    }
                },lifecycle),conent)
    }
}
