package com.calvonex.hybwg.m

import com.calvonex.hybwg.basic.extend.centerCustomToast
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.othershe.nicedialog.NiceDialog

/**
 * Both outcomes hide the loading dialog first. On success the returned string goes to
 * SendToPhoneConvertListener, which fills the QR dialog.
 */
class SendToPhoneSubscriber(val activity: MainActivity) : OnResultCallBack<String> {
    override fun onSuccess(t: String) {
        activity.hideLoadingDialog()
        NiceDialog.init()
                .setLayoutId(R.layout.app_dialog_qr)
                .setConvertListener(SendToPhoneConvertListener(this, t))
                .setDimAmount(0.3f)
                .show(activity.supportFragmentManager)
    }

    override fun onError(code: Int, errorMsg: String) {
        activity.hideLoadingDialog()
        activity.centerCustomToast(errorMsg)
    }
}
