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

/**
 * The same call made from inside a ViewModel, by name (httpT, subscribe, error) or in order.
 */
fun <T : BaseBean> BaseViewModel.rxHttpSubscribe(
    httpT: Observable<out T>,
    subscribe: (T) -> Unit,
    error: (Throwable) -> Unit
) = rxHttpSubscribe(this, httpT, Consumer<T> { subscribe(it) }, Consumer { error(it) })

/**
 * The same call made from inside a ViewModel, with success and fail.
 */
@JvmName("rxHttpSubscribeSuccessFail")
fun <T : BaseBean> BaseViewModel.rxHttpSubscribe(
    observable: Observable<out T>,
    success: Consumer<in T>,
    fail: Consumer<Throwable>
) = rxHttpSubscribe(this, observable, success, fail)

/**
 * The same call with request, onSuccess and onError.
 */
@JvmName("rxHttpSubscribeRequest")
fun <T : BaseBean> rxHttpSubscribe(
    viewModel: BaseViewModel,
    request: Observable<out T>,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
) = rxHttpSubscribe(viewModel, request, Consumer<T> { onSuccess(it) }, Consumer { onError(it) })

/**
 * The same call with success and error.
 */
@JvmName("rxHttpSubscribeSuccessError")
fun <T : BaseBean> rxHttpSubscribe(
    viewModel: BaseViewModel,
    observable: Observable<out T>,
    success: (T) -> Unit,
    error: Consumer<Throwable>
) = rxHttpSubscribe(viewModel, observable, Consumer<T> { success(it) }, error)
