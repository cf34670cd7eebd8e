/*
 * Delivers either a typed result or an error code with a message.
 */
package com.calvonex.hybwg.basic.repository.callback

interface OnResultCallBack<in T> {

    fun onSuccess(t: T)

    fun onError(code: Int, errorMsg: String)

}
