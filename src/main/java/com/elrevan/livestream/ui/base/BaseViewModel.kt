/*
 * Base ViewModel that collects subscriptions in one container, disposed when the ViewModel is
 * cleared so pending requests stop. It also turns request failures into response beans, each
 * carrying an error code.
 */
package com.elrevan.livestream.ui.base

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.network.intercepter.HttpError
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * ViewModel的基类
 */
abstract class BaseViewModel : ViewModel() {
    val disposable = CompositeDisposable()
    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }

    /**
     * @param throwable 请求抛出的异常
     * @param beanClass 出错的bean的类型
     */
    protected fun <B : BaseBean> getErrorBean(
        throwable: Throwable,
        beanClass: Class<B>
    ):B = when (throwable) {
        is HttpException -> {
            val errBody = throwable.response()?.errorBody() as ResponseBody
            try {
                // The body can be read only once. Its JSON fills the bean, then the HTTP status
                // overrides errorCode, so a 401 reply with a message field yields that message and
                // errorCode 401.
                val bean = Gson().fromJson(errBody.string(), beanClass)
                bean.errorCode = throwable.code()
                handleHttpException(bean)
                bean
            } catch (e: RuntimeException) {
                // A body that is no such JSON (an HTML error page, an empty body) gives a new bean
                // instead, which needs a public no-arg constructor.
                beanClass.newInstance().apply {
                    this.errorCode = throwable.code()
                    this.message = "network error!"
                }
            }
        }
        else -> {
            // Failures without an HTTP response, such as connection errors, get the shared code
            // from HttpError.
            beanClass.newInstance().apply {
                this.message = "network error!"
                this.errorCode = HttpError.errorCode
            }
        }
    }

    /**
     * 401及其他错误码的处理（暂为空）
     */
    private fun handleHttpException(bean: BaseBean) {
        // Only beans parsed from an error body reach here; fallback beans skip this step.
        when (bean.errorCode) {
            HttpCode.UNAUTHORIZED.code -> {
            }
            else -> {
            }
        }
    }

}
