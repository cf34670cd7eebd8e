package com.calvonex.hybwg.basic.repository.cache.stategy

import com.calvonex.hybwg.basic.repository.cache.CacheResult
import com.calvonex.hybwg.basic.repository.cache.RxCache
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * How a remote stream and the cached value under [key] are combined.
 */
interface IObservableStrategy {
    fun <T> execute(rxCache: RxCache, key: String, source: Observable<T>, type: Type): Observable<CacheResult<T>>
}
