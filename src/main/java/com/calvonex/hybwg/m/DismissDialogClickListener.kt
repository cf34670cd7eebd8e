/*
 * Dismisses the given dialog on any click; the send-to-phone dialog attaches it to its close icon.
 */
package com.calvonex.hybwg.m

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

class DismissDialogClickListener(private val dialog: BaseNiceDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
