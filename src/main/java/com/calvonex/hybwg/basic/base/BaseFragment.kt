/*
 * Fragment counterpart of the base activity: it supplies LoadingDialogManager with a lazily built
 * LoadingDialog tied to the host activity, and its onCreate only calls the superclass.
 */
package com.calvonex.hybwg.basic.base

import android.os.Bundle
import com.calvonex.hybwg.basic.manager.LoadingDialogManager
import com.calvonex.hybwg.basic.widget.LoadingDialog
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.AnkoLogger

open class BaseFragment : SupportFragment(), AnkoLogger, LoadingDialogManager {

    override val loadingDialog by lazy { LoadingDialog(_mActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
