/*
 * Exception carrying a result code, with its message built as code#text, plus shared error codes
 * and user-facing Chinese network error texts.
 */
package com.calvonex.hybwg.basic.repository.exception

/**
 * 服务器返回数据的时候错误，抛此异常
 */
class ApiException(val resultCode: Int, message: String?) : Exception(resultCode.toString() + "#" + message) {
    companion object {
        const val code_Default = 1000
        const val code_TimeOut = 1001
        const val code_UnConnected = 1002
        const val code_MalformedJson = 1003

        const val SOCKET_TIMEOUT_EXCEPTION = "网络连接超时，请检查您的网络状态"
        const val CONNECT_EXCEPTION = "网络连接异常，请检查您的网络"
        const val MALFORMED_JSON_EXCEPTION = "数据解析错误"
    }
}

/**
 * 拼接错误码与错误信息
 */
fun getApiExceptionMessage(resultCode: Int, msg: String): String {
    // Joins code and text the same way as the ApiException message, e.g. 1001 and "timeout" give
    // "1001#timeout".
    return resultCode.toString() + "#" + msg
}
