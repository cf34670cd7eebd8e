/*
 * Prepares app-wide services at startup: after the base class setup it registers the "app" host
 * with the UI router, starts Bugly crash reporting plus a local crash handler, initializes the
 * Baidu face SDK with the license from Config and tunes its tracker, then gives Glide a dedicated
 * view tag id.
 */
package com.calvonex.hybwg.m

import com.baidu.aip.FaceSDKManager
import com.baidu.aip.face.Config
import com.bumptech.glide.request.target.ViewTarget
import com.calvonex.hybwg.basic.BaseApp
import com.calvonex.hybwg.basic.util.CrashHandler
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.tencent.bugly.crashreport.CrashReport

class App : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        UIRouter.getInstance().registerUI("app")
        initBugly()
        initBaiduFace()
        // Glide then stores its request under this id instead of the view's plain tag, so setTag
        // stays free for other use.
        ViewTarget.setTagId(R.id.glideIndexTag)
    }

    private fun initBugly() {
        // The final true turns on Bugly's debug mode.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
        CrashHandler.getInstance().init(applicationContext)
    }

    private fun initBaiduFace(){
        // 初始化人脸识别
        FaceSDKManager.getInstance().init(this, Config.licenseID, Config.licenseFileName)
        setFaceConfig()
    }

    private fun setFaceConfig(){
        val tracker = FaceSDKManager.getInstance().getFaceTracker(this);
        // 设置模糊度阈值
        tracker.set_blur_thr(0.5f);
        // 设置光照阈值
        tracker.set_illum_thr(40.0f);
        // 设置裁剪人脸大小
        tracker.set_cropFaceSize(400);
        // 设置姿态角（pitch,yaw,roll）最大阈值
        tracker.set_eulur_angle_thr(10, 10, 10);
        // 设置最小检测人脸阈值
        tracker.set_min_face_size(100);
        // 设置人脸检测阈值
        tracker.set_notFace_thr(0.6f);
        // 设置遮挡阈值
        tracker.set_occlu_thr(0.5f);
        // 设置是否进行人脸质量检测的开关
        tracker.set_isCheckQuality(true);
        // 设置是否进行活体校验的开关
        tracker.set_isVerifyLive(false);
    }
}
