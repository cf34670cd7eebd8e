package com.calvonex.hybwg.basic.repository

import okhttp3.Interceptor
import okhttp3.Response

/**
 * First interceptor of every request: HttpManager.processRequest sends a request with a
 * Domain-Name header to that host and drops the header.
 */
object DomainNameInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(HttpManager.processRequest(chain.request()))
}
