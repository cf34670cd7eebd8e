package com.calvonex.hybwg.basic.repository

/**
 * Turns the remote response into the value that is cached: the data of a successful envelope;
 * an error envelope fails the stream, so it is never cached.
 */
class CacheDataMapper<T> : ToSubscribeMapper<T>()
