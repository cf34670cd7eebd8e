// Stand-in for Anko's logging: AnkoLogger's tag is the class name, info() writes to android.util.Log.
package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    /** Log tags are at most 23 characters long. */
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

fun AnkoLogger.info(message: Any?) {
    Log.i(loggerTag, message.toString())
}
