/*
 * Opens a camera on the preview surface, passes each NV21 frame to the face tracker and uploads a
 * tracked face as a JPEG for recognition. mRecognising gates the frames: it is set when a face is
 * sent and cleared only by the tip dialog's "try again", so tracking pauses while a request or the
 * dialog is up. The camera is held from surfaceCreated until surfaceDestroyed or onDestroy,
 * whichever runs first. The idle monitor's timeout broadcast, registered in onCreate and
 * unregistered in onDestroy, finishes the screen.
 */
package com.baidu.aip.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder

import com.baidu.aip.FaceSDKManager
import com.baidu.aip.FaceTracker
import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.base.IS_LAND_SCREEN
import com.calvonex.hybwg.basic.bean.VipInfo
import com.calvonex.hybwg.basic.repository.HttpManager
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.othershe.nicedialog.BaseNiceDialog

import demo.face.aip.baidu.com.facesdk.R

import kotlinx.android.synthetic.main.activity_detect.*

import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.ByteArrayOutputStream

/**
 * Camera preview whose frames go to the face tracker App configured. A tracked face is sent to
 * the server; a recognised member opens the member page and this screen closes.
 */
class DetectActivity : BaseActivity(), SurfaceHolder.Callback {

    /**
     * Built lazily, so the tracker is first fetched when the first preview frame reaches track().
     */
    private val mTracker by lazy { FaceSDKManager.getInstance().getFaceTracker(this) }
    /**
     * Non-null only between a successful open and releaseCamera.
     */
    private var mCamera: Camera? = null
    // Frames are not tracked while a face is being recognised or its failure tip shows
    private var mRecognising = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detect)
        rootContainer.keepScreenOn = true
        sv_preview.holder.addCallback(this)
        tv_close.setOnClickListener { finish() }
        // Registered here and unregistered in onDestroy; a timeout broadcast while registered
        // finishes this screen.
        registerReceiver(receiver, IntentFilter().apply { addAction(ActivityMonitor.MONITOR_TIMEOUT) })
        // Touches on this window now restart the idle timer, and onDestroy removes this class from
        // the monitor again.
        ActivityMonitor.get().inject(javaClass, window)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // Camera.open throws when the camera is missing or busy, which lands in the catch
            // below.
            val camera = Camera.open(frontCameraId())
            mCamera = camera
            camera.setPreviewDisplay(holder)
            // The size is read once and captured by the callback, because every frame of this
            // preview has these dimensions.
            val size = camera.parameters.previewSize
            camera.setPreviewCallback { data, _ -> onPreviewFrame(data, size.width, size.height) }
            camera.startPreview()
        } catch (e: Exception) {
            // Frees a camera that opened before a later step failed, so the device is not left
            // held.
            releaseCamera()
            tv_tip.text = "摄像头打开失败"
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The preview keeps the camera's own size.
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    // The kiosk's front camera faces the visitor; without one the first camera serves.
    private fun frontCameraId(): Int {
        val info = Camera.CameraInfo()
        // getCameraInfo refills the one shared info object on each pass; with camera 0 facing back
        // and camera 1 facing front this gives 1, and with no front camera it gives 0.
        return (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: 0
    }

    private fun onPreviewFrame(nv21: ByteArray, width: Int, height: Int) {
        // Frames arriving during recognition are dropped, not queued.
        if (mRecognising) return
        // The tracker calls onFaceTracked with the face bitmap, and its result code also reports a
        // refused licence.
        val result = mTracker.track(nv21, width, height) { face -> onFaceTracked(face) }
        if (result == FaceTracker.RESULT_LICENSE_REFUSED) {
            tv_tip.text = "人脸识别未授权"
        }
    }

    /**
     * Sends a tracked face to the server as a JPEG: a recognised member opens the member page, any
     * failure shows TipDialog.
     */
    fun onFaceTracked(face: Bitmap) {
        // Set before the upload so later frames are ignored; success finishes the activity, and
        // failure keeps it set until "try again".
        mRecognising = true
        // JPEG quality 90 on the 0 to 100 scale.
        val jpeg = ByteArrayOutputStream().apply { face.compress(Bitmap.CompressFormat.JPEG, 90, this) }.toByteArray()
        val subscriber = HttpSubscriber(object : OnResultCallBack<VipInfo> {
            override fun onSuccess(t: VipInfo) {
                hideLoadingDialog()
                if (IS_LAND_SCREEN) {
                    VipInfoActivityL.open(this@DetectActivity, t)
                } else {
                    VipInfoActivity.open(this@DetectActivity, t)
                }
                // Finishing after opening the member page means going back from it does not return
                // here.
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                hideLoadingDialog()
                // mRecognising stays true here, so tracking remains paused until the dialog's "try
                // again".
                showTipDialog()
            }
        }, lifecycle)
        showLoadingDialog(this, subscriber)
        // The body is the raw JPEG bytes, sent as image/jpeg.
        HttpManager.faceRecognise(subscriber, RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
    }

    private fun showTipDialog() {
        val dialog = TipDialog.newInstance().setCallBack(object : TipDialog.DialogcallBack {
            override fun exit() {
                finish()
            }

            override fun trayAgain(niceDialog: BaseNiceDialog?) {
                niceDialog?.dismiss()
                mRecognising = false
            }
        })
        // Only the dialog's buttons leave it, so tracking always resumes through "try again".
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager)
    }

    private fun releaseCamera() {
        // The callback is cleared before stopPreview and release so no frame reaches
        // onPreviewFrame afterwards; a second call finds mCamera null and does nothing.
        mCamera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        mCamera = null
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ActivityMonitor.MONITOR_TIMEOUT) finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera in case surfaceDestroyed has not run yet; otherwise this does
        // nothing.
        releaseCamera()
        unregisterReceiver(receiver)
        ActivityMonitor.get().onDestroy(javaClass)
    }
}
