package com.calvonex.hybwg.basic.repository.cache

import com.calvonex.hybwg.basic.repository.cache.stategy.IObservableStrategy
import com.google.gson.Gson
import io.reactivex.ObservableTransformer
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps answers in memory as JSON under their keys; the type given with a key rebuilds the value,
 * generic lists included.
 */
class RxCache private constructor() {

    companion object {
        private val default = RxCache()

        fun getDefault() = default
    }

    private val gson = Gson()
    private val store = ConcurrentHashMap<String, String>()

    /**
     * Runs the stream through [strategy], which decides when the cache is written and read.
     */
    fun <T> transformObservable(key: String, type: Type, strategy: IObservableStrategy): ObservableTransformer<T, CacheResult<T>> =
        ObservableTransformer { upstream -> strategy.execute(this, key, upstream, type) }

    fun <T> save(key: String, value: T) {
        store[key] = gson.toJson(value)
    }

    fun <T> load(key: String, type: Type): T? = store[key]?.let { gson.fromJson<T>(it, type) }
}
