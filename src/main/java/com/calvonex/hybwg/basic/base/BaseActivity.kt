/*
 * Gives subclassing screens a common start: onCreate hides the status and navigation bars in
 * sticky immersive mode, pins a portrait start to portrait or, when IS_DEBUG_SCREEN is set,
 * reverse portrait, and stores the landscape check in IS_LAND_SCREEN. The LoadingDialogManager
 * dialog is built lazily with this activity as its context.
 */
package com.calvonex.hybwg.basic.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.calvonex.hybwg.basic.extend.isLandscape
import com.calvonex.hybwg.basic.extend.isPortrait
import com.calvonex.hybwg.basic.manager.LoadingDialogManager
import com.calvonex.hybwg.basic.widget.LoadingDialog
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.AnkoLogger

@Suppress("DEPRECATION")
open class BaseActivity : SupportActivity(), AnkoLogger, LoadingDialogManager {

    /**
     * Created on first access only, so screens that never show loading never build a dialog.
     */
    override val loadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Immersive full-screen mode with hidden navigation bar
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // A screen that starts in landscape is left without a pinned orientation.
        if (isPortrait())
            requestedOrientation = if (IS_DEBUG_SCREEN) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        IS_LAND_SCREEN = isLandscape()
    }
}
