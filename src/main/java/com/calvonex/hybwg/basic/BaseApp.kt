/*
 * Application base class that sets a companion singleton, starts the X5 web engine in onCreate,
 * and attaches ActivityMonitor in attachBaseContext. Android calls attachBaseContext before
 * onCreate, so the monitor is attached before instance exists.
 */
package com.calvonex.hybwg.basic

import android.content.Context
import android.support.multidex.MultiDexApplication

import com.calvonex.hybwg.basic.autoback.ActivityMonitor
import com.calvonex.hybwg.basic.extend.SharedPreferencesExtends
import com.tencent.smtt.sdk.QbSdk

import java.util.ArrayList

open class BaseApp : MultiDexApplication() {
    companion object {
        private val instanceDelegate = SharedPreferencesExtends.notNullSingleValue<BaseApp>()
        var instance by instanceDelegate
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads BaseApp.instance, such as the preference delegates that
        // use it.
        instance = this
        initTbsX5()
    }

    private fun initTbsX5() {
        QbSdk.initX5Environment(applicationContext, null)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ActivityMonitor.get().attach(base, ArrayList())
    }
}
