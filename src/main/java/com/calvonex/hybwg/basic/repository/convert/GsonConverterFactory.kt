/*
 * Retrofit factory that reads each response body through a Gson adapter for the declared type. No
 * request body converter is overridden, so Retrofit's other factories or built-ins handle request
 * bodies.
 */
package com.calvonex.hybwg.basic.repository.convert

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Turns each JSON response body into the type the ApiService method declares, with Gson.
 */
class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create() = GsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The adapter is looked up once per converter, not once per response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        // body.use closes the body after reading, even when parsing throws.
        return Converter<ResponseBody, Any> { body ->
            body.use { adapter.read(gson.newJsonReader(it.charStream())) }
        }
    }
}
