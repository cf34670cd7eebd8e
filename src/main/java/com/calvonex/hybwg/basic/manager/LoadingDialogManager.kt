/*
 * Loading-dialog controls as default interface methods over an implementer-supplied LoadingDialog;
 * one overload ties dialog cancellation to dropping an HTTP subscription.
 */
package com.calvonex.hybwg.basic.manager

import android.content.Context
import android.content.DialogInterface

import com.calvonex.hybwg.basic.repository.subscriber.HttpSubscriber
import com.calvonex.hybwg.basic.widget.LoadingDialog

interface LoadingDialogManager {

    val loadingDialog: LoadingDialog

    fun hideLoadingDialog() {
        loadingDialog.hideDialog()
    }

    fun showLoadingDialog(context: Context) {
        loadingDialog.showDialog(context, true, null)
    }

    /**
     * With the default null subscriber, cancelling just closes the dialog, because unSubscribe
     * runs through a safe call.
     */
    fun <T> showLoadingDialog(context: Context, subscriber: HttpSubscriber<T>? = null) {
        //给该弹窗设置对应的监听器
        loadingDialog.let {
            // 如果点击返回键取消加载，则认为取消了当前请求的订阅，在观察者中移除对应的订阅
            it.showDialog(context, true, DialogInterface.OnCancelListener { subscriber?.unSubscribe() })
        }
    }

}
