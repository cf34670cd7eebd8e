package com.calvonex.hybwg.basic.repository.cache.stategy

import com.calvonex.hybwg.basic.repository.cache.CacheResult
import com.calvonex.hybwg.basic.repository.cache.RxCache
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.lang.reflect.Type

object CacheStrategy {

    /**
     * The remote answer is delivered and cached under the key; when the remote fails, the cached
     * answer is delivered instead, and with nothing cached the remote error stands.
     */
    fun firstRemote(): IObservableStrategy = FirstRemoteStrategy

    private object FirstRemoteStrategy : IObservableStrategy {
        override fun <T> execute(rxCache: RxCache, key: String, source: Observable<T>, type: Type): Observable<CacheResult<T>> =
            source.map { value ->
                rxCache.save(key, value)
                CacheResult(value)
            }.onErrorResumeNext(Function<Throwable, ObservableSource<CacheResult<T>>> { error ->
                val cached = rxCache.load<T>(key, type)
                if (cached != null) Observable.just(CacheResult(cached)) else Observable.error(error)
            })
    }
}
