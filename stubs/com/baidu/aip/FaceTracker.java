// Stand-in for the Baidu face SDK's face tracker: keeps the thresholds it is given; without a licence it tracks no face.
package com.baidu.aip;

import android.graphics.Bitmap;

public class FaceTracker {

    public static final int RESULT_NOT_INIT = 1;
    public static final int RESULT_LICENSE_REFUSED = 2;

    /** Receives the image of a tracked face. */
    public interface OnFaceTrackedListener {
        void onFaceTracked(Bitmap face);
    }

    private final FaceSDKManager mManager;
    private float mBlurThr;
    private float mIllumThr;
    private int mCropFaceSize;
    private int mPitchThr;
    private int mYawThr;
    private int mRollThr;
    private int mMinFaceSize;
    private float mNotFaceThr;
    private float mOccluThr;
    private boolean mCheckQuality;
    private boolean mVerifyLive;

    FaceTracker(FaceSDKManager manager) {
        mManager = manager;
    }

    public void set_blur_thr(float thr) {
        mBlurThr = thr;
    }

    public void set_illum_thr(float thr) {
        mIllumThr = thr;
    }

    public void set_cropFaceSize(int size) {
        mCropFaceSize = size;
    }

    public void set_eulur_angle_thr(int pitch, int yaw, int roll) {
        mPitchThr = pitch;
        mYawThr = yaw;
        mRollThr = roll;
    }

    public void set_min_face_size(int size) {
        mMinFaceSize = size;
    }

    public void set_notFace_thr(float thr) {
        mNotFaceThr = thr;
    }

    public void set_occlu_thr(float thr) {
        mOccluThr = thr;
    }

    public void set_isCheckQuality(boolean check) {
        mCheckQuality = check;
    }

    public void set_isVerifyLive(boolean verify) {
        mVerifyLive = verify;
    }

    /**
     * Looks for a face in one NV21 preview frame; a tracked face's image goes to the listener.
     * Tracking needs a licence that init accepted, and this stand-in accepts none, so the result is
     * always the SDK's init result and the listener is never called.
     */
    public int track(byte[] nv21, int width, int height, OnFaceTrackedListener listener) {
        return mManager.getInitResult();
    }
}
