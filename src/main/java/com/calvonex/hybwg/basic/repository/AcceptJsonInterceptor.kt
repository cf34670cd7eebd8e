package com.calvonex.hybwg.basic.repository

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks for JSON, the form every ApiService answer is parsed from, unless the request says otherwise.
 */
object AcceptJsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Accept") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Accept", "application/json").build())
    }
}
