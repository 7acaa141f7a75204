/*
 * A single app-wide event bus: anything posted is pushed to current subscribers, each of which
 * filters events by class.
 */
package com.elrevan.livestream.rxBus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

object RxBus {
    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T : Any> receive(event: Class<T>): Observable<T> {
        return subject.hide().ofType(event)
    }
}
