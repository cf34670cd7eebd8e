// Stand-in for RuntimePermission's Kotlin API: askPermission asks Android, then runs the accepted or the onDeclined block.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.github.florent37.runtimepermission.PermissionResult

fun Fragment.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    requireActivity().askPermission(*permissions, acceptedblock = acceptedblock)

/** Already granted permissions accept at once; otherwise the missing ones are requested from the activity. */
fun FragmentActivity.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission {
    val request = KotlinRuntimePermission(permissions.toList(), acceptedblock)
    val missing = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) {
        request.finish(emptyList())
    } else {
        val fragment = PermissionFragment()
        fragment.request = request
        fragment.asked = missing
        supportFragmentManager.beginTransaction().add(fragment, PermissionFragment::class.java.name).commitNowAllowingStateLoss()
        fragment.requestPermissions(missing.toTypedArray(), PermissionFragment.REQUEST_CODE)
    }
    return request
}

class KotlinRuntimePermission internal constructor(
    private val permissions: List<String>,
    private val accepted: (PermissionResult) -> Unit
) {
    private var declined: ((PermissionResult) -> Unit)? = null

    fun onDeclined(block: (PermissionResult) -> Unit): KotlinRuntimePermission {
        declined = block
        return this
    }

    /** Accepted only when every asked permission is granted. */
    internal fun finish(refused: List<String>) {
        val result = PermissionResult(permissions.filter { it !in refused }, refused)
        if (refused.isEmpty()) accepted(result) else declined?.invoke(result)
    }
}

/** Receives the activity's answer to the request, then leaves. */
class PermissionFragment : Fragment() {
    internal var request: KotlinRuntimePermission? = null
    internal var asked: List<String> = emptyList()

    /** An interrupted request answers with empty arrays: everything asked counts as refused. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        requireFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss()
        request?.finish(asked.filter { grantResults.getOrNull(permissions.indexOf(it)) != PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
