package com.calvonex.hybwg.basic.repository

import com.calvonex.hybwg.basic.base.HTTP_SUCCESS_CODE
import com.calvonex.hybwg.basic.repository.api.ApiResponse
import com.calvonex.hybwg.basic.repository.exception.ApiException
import io.reactivex.functions.Function

/**
 * Unwraps the envelope: its data when the code is HTTP_SUCCESS_CODE, otherwise an ApiException
 * whose message "code#msg" HttpSubscriber splits into the server's code and message. A success
 * without data fails the same way, since a stream cannot carry null.
 */
open class ToSubscribeMapper<T> : Function<ApiResponse<T>, T> {
    override fun apply(response: ApiResponse<T>): T {
        if (response.code == HTTP_SUCCESS_CODE) {
            response.data?.let { return it }
        }
        throw ApiException(response.code, response.msg)
    }
}
