/*
 * A single event bus for the whole app: post pushes any object into one subject, and readers take
 * only the events of their own type. Subscriptions are grouped in CompositeDisposables keyed by a
 * string or by an object's class name, so one dispose call ends a whole group. Readers must
 * subscribe before the post, because earlier events are not kept.
 */
package com.calvonex.smart.anyang.m.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object RxBus{
    /**
     * A PublishSubject only forwards events posted after a reader subscribes; nothing is replayed.
     */
    val mBus: Subject<Any> = PublishSubject.create<Any>()
    private var cdHashMap: HashMap<String, CompositeDisposable> = HashMap()
    fun post(o: Any){
        mBus.onNext(o)
    }

    private inline fun <reified T> observe(): Observable<T>{
        return mBus.ofType(T::class.java)
    }

    /**
     * Joins the existing group for key, or starts a new group if there is none.
     */
    fun subscribe(key:String,disposable: Disposable){
        if(cdHashMap.get(key) != null){
            cdHashMap.get(key)?.add(disposable)
        }else{
            var compositeDisposable = CompositeDisposable()
            compositeDisposable.add(disposable)
            cdHashMap.put(key,compositeDisposable)
        }
    }

    /**
     * The key is removed after disposal because a disposed CompositeDisposable disposes anything
     * added to it later; a later subscribe then gets a fresh group.
     */
    private fun dispose(key:String){
        cdHashMap.get(key)?.dispose()
        cdHashMap.remove(key)
    }

    fun subscribe(o:Any,disposable: Disposable){
        // Every instance of one class shares the same key, so dispose on one instance also ends
        // the subscriptions made by the others.
        var key = o.javaClass.name
        subscribe(key,disposable)
    }

    fun dispose(o:Any){
        var key = o.javaClass.name
        dispose(key)
    }

    /**
     * Events of type T (boxed, so Int matches posted floor numbers) on the main thread; disposable
     * receives the subscription so the caller can group it with subscribe(o, it).
     */
    inline fun <reified T : Any> doSubscriber(noinline disposable: (Disposable) -> Unit, noinline onNext: (T) -> Unit, noinline onError: (Throwable) -> Unit) {
        // The subscription is set up on the io scheduler, and events are delivered on the main
        // thread.
        mBus.ofType(T::class.javaObjectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable)
                .subscribe(onNext, onError)
    }


}
