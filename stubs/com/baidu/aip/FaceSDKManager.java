// Stand-in for the Baidu face SDK's manager: its licence check stays in force and refuses every licence (no key is made).
package com.baidu.aip;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {

    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private int mInitResult = FaceTracker.RESULT_NOT_INIT;
    private FaceTracker mTracker;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseID, String licenseFileName) {
        // No key exists for this stand-in, so the check refuses whatever licence it is given.
        mInitResult = FaceTracker.RESULT_LICENSE_REFUSED;
        Log.e(TAG, "licence " + licenseID + " (" + licenseFileName + ") refused");
    }

    int getInitResult() {
        return mInitResult;
    }

    public FaceTracker getFaceTracker(Context context) {
        if (mTracker == null) {
            mTracker = new FaceTracker(this);
        }
        return mTracker;
    }
}
