/*
 * Supplies the view-binding step for a dialog. The subscriber is used only for its activity, which
 * is passed to loadImage together with a square placeholder drawable.
 */
package com.calvonex.hybwg.m

import android.widget.ImageView
import android.widget.TextView
import com.kd.kotlin.extend.utils.loadImage
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

/**
 * Fills the send-to-phone dialog: a QR image loaded from qrImageUrl, a caption, and a close button.
 */
class SendToPhoneConvertListener(private val subscriber: SendToPhoneSubscriber, private val qrImageUrl: String) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        // The close icon gets a DismissDialogClickListener bound to the dialog passed into
        // convertView, so tapping it closes this dialog.
        holder.getView<ImageView>(R.id.iv_qr).let { it.loadImage(subscriber.activity, qrImageUrl, R.drawable.comment_img_placeholder_square) }.also { holder.getView<TextView>(R.id.tv_desc).text = "打开微信扫一扫将路线发送至手机" }.also {
            holder.getView<ImageView>(R.id.iv_close).let { it.setOnClickListener(DismissDialogClickListener(dialog)) }
        }
    }
}
