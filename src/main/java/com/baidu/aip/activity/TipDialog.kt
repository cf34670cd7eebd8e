/*
 * Shows the app_dialog_vip_de layout as a dialog on top of BaseNiceDialog and sends its two text
 * buttons to a callback that the caller sets through the chained setCallBack. It also loads the
 * common_frame_left drawable into a FrameImageView with loadFrame.
 */
package com.baidu.aip.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.calvonex.hybwg.basic.widget.FrameImageView
import com.kd.kotlin.extend.utils.loadFrame
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewHolder
import demo.face.aip.baidu.com.facesdk.R

class TipDialog : BaseNiceDialog() {
    companion object {

        fun newInstance(): TipDialog {
            return TipDialog()
        }
    }

    override fun intLayoutId(): Int = R.layout.app_dialog_vip_de

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets FLAG_NOT_FOCUSABLE on the dialog window before the base setup runs, so the window
        // does not take input focus.
        dialog.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.onViewCreated(view, savedInstanceState)
    }

    interface DialogcallBack {
        fun exit()
        fun trayAgain(niceDialog: BaseNiceDialog?)
    }

    /**
     * This stays null until setCallBack is called, so clicks before then do nothing because of the
     * safe calls.
     */
    private var callBack: DialogcallBack? = null

    fun setCallBack(dialogcallBack: DialogcallBack): TipDialog {
        callBack = dialogcallBack
        return this
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
    }

    override fun convertView(holder: ViewHolder?, niceDialog: BaseNiceDialog?) {

        holder?.getView<TextView>(R.id.tv_exit)?.setOnClickListener {
            callBack?.exit()
        }
        holder?.getView<TextView>(R.id.tv_vip)?.setOnClickListener {
            // Passes the dialog instance along so the callback can act on it.
            callBack?.trayAgain(niceDialog)
        }

        holder?.getView<FrameImageView>(R.id.img_ip)?.apply {
            loadFrame(R.drawable.common_frame_left)
        }
    }
}
