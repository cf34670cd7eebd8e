package com.calvonex.hybwg.basic.repository.exception

/**
 * 服务器返回数据的时候错误，抛此异常
 */
class ApiException(val resultCode: Int, override val message: String?) : Exception(resultCode.toString() + "#" + message)

/**
 * 拼接错误码与错误信息
 */
fun getApiExceptionMessage(resultCode: Int, msg: String): String {
    /**
     * Same "code#message" form as ApiException, so both can be split on the first "#"; code 404
     * and "not found" give "404#not found".
     */
    return resultCode.toString() + "#" + msg
}
