package com.calvonex.hybwg.basic.repository

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes HttpLoggingInterceptor's lines to the Android log.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("HttpLogger", message)
    }
}
