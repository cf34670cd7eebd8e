package com.calvonex.hybwg.basic.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A modal loading dialog: a spinning ProgressBar on a transparent window. When cancelable, back
 * cancels it and calls the given listener.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    fun showDialog(context: Context, cancelable: Boolean, onCancelListener: DialogInterface.OnCancelListener?) {
        // A finishing activity can no longer show a window.
        if (context is Activity && context.isFinishing) return
        setCancelable(cancelable)
        setOnCancelListener(onCancelListener)
        if (!isShowing) show()
    }

    fun hideDialog() {
        if (isShowing) dismiss()
    }
}
