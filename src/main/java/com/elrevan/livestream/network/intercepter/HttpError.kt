/*
 * Turns failures into an integer code and reacts to HTTP errors. getErrCode gives the HTTP status
 * of a Retrofit HttpException and the fixed errorCode for anything else. execute hands only
 * HttpException instances to handleHttpException, which compares the status with HttpCode values.
 */
package com.elrevan.livestream.network.intercepter

import android.content.Context

import com.google.gson.Gson
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.network.config.HttpCode

import okhttp3.ResponseBody

import retrofit2.HttpException

object HttpError {

    const val errorCode = 2333333

    fun getErrCode(throwable: Throwable): Int {
        return if (throwable is HttpException) {
            throwable.code()
        } else {
            errorCode
        }
    }

    /**
     * Throwables that are not HttpException are ignored here.
     */
    fun execute(context: Context, throwable: Throwable) {
        if (throwable is HttpException) {
            handleHttpException(context, throwable)
        }
    }

    /**
     * 处理网络异常
     */
    private fun handleHttpException(context: Context, throwable: Throwable) {

        val e: HttpException = throwable as HttpException
        if (e.code() == HttpCode.APP_UPDATE.code) {
            // ResponseBody.string() consumes the stream, so this error body can be read only once.
            val errorBody = (e.response()?.errorBody() as ResponseBody).string()
            val jo = Gson().fromJson(errorBody, BaseBean::class.java)

        } else if (e.code() == HttpCode.UNAUTHORIZED.code) {

        }
    }
}
