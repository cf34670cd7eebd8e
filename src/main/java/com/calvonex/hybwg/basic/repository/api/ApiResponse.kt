package com.calvonex.hybwg.basic.repository.api

/**
 * The server's envelope around every answer: HTTP_SUCCESS_CODE or an error code, a message, and
 * the data (null when the call failed).
 */
class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)
