package com.calvonex.hybwg.basic.util

import android.content.Context

object PackageUtils {

    /**
     * The versionName of the installed app, or "" when the manifest gives none.
     */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
