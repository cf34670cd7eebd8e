package com.calvonex.hybwg.basic.repository.cache

/**
 * A value delivered through RxCache, from the remote or from the cache.
 */
class CacheResult<T>(val data: T)
