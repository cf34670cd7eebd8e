/*
 * An RxJava Observer that passes each emitted value to an OnResultCallBack, then disposes its
 * subscription so later values are not handled. It turns timeout, connection, unknown-host and
 * malformed-JSON failures into ApiException codes and messages. It also registers with the given
 * Lifecycle, so the subscription is disposed on ON_DESTROY. onSubscribe must run before onNext or
 * unSubscribe, because both read the lateinit disposable.
 */
package com.calvonex.hybwg.basic.repository.subscriber

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.google.gson.stream.MalformedJsonException
import com.calvonex.hybwg.basic.repository.callback.OnResultCallBack
import com.calvonex.hybwg.basic.repository.exception.ApiException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HttpSubscriber<T>(listener: OnResultCallBack<in T>, lifecycle: Lifecycle) :
    Observer<T>,
    LifecycleObserver {

    /**
     * Every callback goes through ?., so setting this to null silences both success and error
     * reporting.
     */
    var mOnResultListener: OnResultCallBack<in T>? = listener

    /**
     * Reading this before onSubscribe has run throws UninitializedPropertyAccessException, for
     * example if ON_DESTROY fires before subscription.
     */
    lateinit var mDisposable: Disposable

    init {
        // Registering here is what lets unSubscribe run on the owner's ON_DESTROY event.
        lifecycle.addObserver(this)
    }

    override fun onError(e: Throwable) {
        if (e is CompositeException) {
            // Each nested exception of a known type reports its own onError call; when none is
            // known, the first one is reported as a plain error.
            e.exceptions.forEach { throwable ->
                when (throwable) {
                    is SocketTimeoutException -> {
                        mOnResultListener?.onError(ApiException.code_TimeOut, ApiException.SOCKET_TIMEOUT_EXCEPTION)
                    }

                    is ConnectException -> {
                        mOnResultListener?.onError(ApiException.code_UnConnected, ApiException.CONNECT_EXCEPTION)
                    }

                    is UnknownHostException -> {
                        mOnResultListener?.onError(ApiException.code_UnConnected, ApiException.CONNECT_EXCEPTION)
                    }

                    is MalformedJsonException -> {
                        mOnResultListener?.onError(ApiException.code_MalformedJson,
                                ApiException.MALFORMED_JSON_EXCEPTION)
                    }
                }
            }
            // The recursive call puts the first nested exception through this same mapping,
            // including the "#" parsing below.
            if (e.exceptions.none { it is SocketTimeoutException || it is ConnectException ||
                        it is UnknownHostException || it is MalformedJsonException }) onError(e.exceptions[0])
        } else if (e is SocketTimeoutException) {
            mOnResultListener?.onError(ApiException.code_TimeOut, ApiException.SOCKET_TIMEOUT_EXCEPTION)
        } else if (e is ConnectException) {
            mOnResultListener?.onError(ApiException.code_UnConnected, ApiException.CONNECT_EXCEPTION)
        } else if (e is UnknownHostException) {
            mOnResultListener?.onError(ApiException.code_UnConnected, ApiException.CONNECT_EXCEPTION)
        } else if (e is MalformedJsonException) {
            mOnResultListener?.onError(ApiException.code_MalformedJson, ApiException.MALFORMED_JSON_EXCEPTION)
        } else {
            val message = e.message ?: e.toString()
            // 错误信息格式为 "错误码#错误描述"
            if (message.contains("#")) {
                // For "404#Not found" this gives code 404 and message "Not found". A prefix that
                // is not a number makes toInt throw NumberFormatException, and text after a second
                // '#' is dropped.
                val code = message.split("#")[0].toInt()
                mOnResultListener?.onError(code, message.split("#")[1])
            } else {
                mOnResultListener?.onError(ApiException.code_Default, message)
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
        mDisposable = d
    }

    override fun onComplete() {}

    override fun onNext(t: T) {
        mOnResultListener?.onSuccess(t)
        // Disposing here means the stream never reaches onComplete.
        mDisposable.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unSubscribe() {
        // This check skips the call when onNext has already disposed the subscription.
        if (!mDisposable.isDisposed) {
            mDisposable.dispose()
        }
    }
}
