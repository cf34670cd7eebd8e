package com.calvonex.hybwg.basic.repository

import com.calvonex.hybwg.basic.repository.exception.getApiExceptionMessage
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Fails an unsuccessful HTTP answer with a "code#message" error (e.g. "404#Not Found"), the form
 * HttpSubscriber splits, so the HTTP status reaches onError.
 */
object HttpErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) return response
        response.close()
        throw IOException(getApiExceptionMessage(response.code(), response.message()))
    }
}
