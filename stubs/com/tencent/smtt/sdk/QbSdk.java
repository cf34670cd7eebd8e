// Stand-in for Tencent X5's QbSdk: there is no X5 core here, so init reports that and the system WebView serves.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        Log.i("QbSdk", "no X5 core present, the system WebView is used");
        if (callback != null) callback.onViewInitFinished(false);
    }
}
