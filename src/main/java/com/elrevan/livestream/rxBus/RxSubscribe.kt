package com.elrevan.livestream.rxBus

import com.elrevan.livestream.App
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.network.intercepter.HttpError
import com.elrevan.livestream.ui.base.BaseViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 网络请求RxJava链式调用简化类，内部自动绑定ViewModel的Rxjava订阅生命周期和统一处理请求异常
 *
 * @param viewModel ViewModel
 * @param observable 被观察者
 * @param consumer 观察者回调
 */
fun <T : BaseBean> rxHttpSubscribe(
    viewModel: BaseViewModel,
    observable: Observable<out T>,
    consumer: Consumer<in T>
) {
    // Kept in the ViewModel's disposable set, so clearing that set cancels the request and its
    // callbacks.
    viewModel.disposable.add(
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, Consumer {
                // Every error, HTTP or not, goes to HttpError with the application context rather
                // than an activity.
                HttpError.execute(App.instance, it)
            })
    )
}

/**
 * 网络请求RxJava链式调用简化类，内部自动绑定ViewModel的Rxjava订阅生命周期
 *
 * @param viewModel ViewModel
 * @param observable 被观察者
 * @param consumer 观察者回调
 * @param tConsumer throwable回调
 */
fun <T : BaseBean> rxHttpSubscribe(
    viewModel: BaseViewModel,
    observable: Observable<out T>,
    consumer: Consumer<in T>,
    tConsumer: Consumer<Throwable>
) {
    // tConsumer replaces the HttpError handling entirely, so the caller must report errors itself.
    viewModel.disposable.add(
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, tConsumer)
    )
}

/**
 * RxJava链式调用简化类，内部自动绑定ViewModel的Rxjava订阅生命周期, 内部自动切换线程
 *
 * @param viewModel ViewModel
 * @param observable 被观察者
 * @param consumer 观察者回调
 */
fun <T> rxSubscribe(
    viewModel: BaseViewModel,
    observable: Observable<out T>,
    consumer: Consumer<in T>
) {
    // Runs upstream on the computation pool, not io. With no error consumer, an error reaches
    // RxJava's global error handler.
    viewModel.disposable.add(
        observable.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
    )
}

/**
 * RxJava链式调用简化类，内部自动绑定ViewModel的Rxjava订阅生命周期
 *
 * @param viewModel ViewModel
 * @param observable 被观察者
 * @param consumer 观察者回调
 * @param tConsumer throwable回调
 */
fun <T> rxSubscribe(
    viewModel: BaseViewModel,
    observable: Observable<out T>,
    consumer: Consumer<in T>,
    tConsumer: Consumer<Throwable>
) {
    viewModel.disposable.add(
        observable.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, tConsumer)
    )
}
