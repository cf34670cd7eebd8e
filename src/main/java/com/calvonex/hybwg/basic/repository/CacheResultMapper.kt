package com.calvonex.hybwg.basic.repository

import com.calvonex.hybwg.basic.repository.cache.CacheResult
import io.reactivex.functions.Function

/**
 * Unwraps a cache result back to the value the observer expects.
 */
class CacheResultMapper<T> : Function<CacheResult<T>, T> {
    override fun apply(result: CacheResult<T>): T = result.data
}
