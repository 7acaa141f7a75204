package com.elrevan.livestream.ui.base

import android.content.Intent
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.network.config.HttpCode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * ViewModel的基类
 */
abstract class BaseViewModel : ViewModel() {
    val disposable = CompositeDisposable()
    override fun onCleared() {
        // Clearing the ViewModel ends every subscription added to this composite.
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
                // The error body can be read only once. The HTTP status then overwrites any
                // errorCode parsed from the JSON.
                val responseBody = Gson().fromJson(errBody.string(), beanClass)
                responseBody.errorCode = throwable.code()
                handleHttpException(responseBody)
                responseBody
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
            // Failures other than HTTP errors always get a new bean with this fixed code and
            // message.
            Class.forName(beanClass.name).newInstance().let {
                (it as B).apply {
                    this.message = "network error!"
                    this.errorCode = 2333333
                }
            }
        }
    }

    @JvmName("errorBeanOf")
    protected fun <B : BaseBean> Throwable.getErrorBean(beanClass: Class<B>): B = getErrorBean(this, beanClass)

    /**
     * 401及其他错误码的处理（暂为空）
     */
    private fun handleHttpException(bean: BaseBean) {
        val output = Intent()
        when (bean.errorCode) {
            HttpCode.UNAUTHORIZED.code -> {
            }
            else -> {
            }
        }
    }

}
