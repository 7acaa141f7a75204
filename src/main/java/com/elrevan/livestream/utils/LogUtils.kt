/*
 * Thin wrapper over the Logger library: init must run first, with debug true, to attach an Android
 * adapter, and each level method then forwards to Logger, with an optional one-shot tag set
 * through Logger.t.
 */
package com.elrevan.livestream.utils

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

object LogUtils {
    /**
     * With debug false no adapter is added here, so these calls give no Logcat output through this
     * wrapper.
     */
    fun init(debug: Boolean) {
        if (debug) {
            Logger.addLogAdapter(AndroidLogAdapter())
        }
    }

    fun d(message: String) {
        Logger.d(message)
    }

    fun d(tag: String, message: String?) {
        Logger.t(tag).d(message)
    }

    /**
     * A null message is logged as the text NULL; the tagged i and w overloads do the same, while d
     * with a tag passes null straight to Logger.
     */
    fun i(message: String?) {
        if (message != null) {
            Logger.i(message)
        } else {
            Logger.i("NULL")
        }
    }

    fun i(tag: String, message: String?) {
        if (message != null) {
            Logger.t(tag).i(message)
        } else {
            Logger.t(tag).i("NULL")
        }

    }

    fun w(message: String) {
        Logger.w(message)
    }

    fun w(tag: String, message: String?) {
        if (message != null) {
            Logger.t(tag).w(message)
        } else {
            Logger.t(tag).w("NULL")
        }

    }

    fun e(message: String) {
        Logger.e(message)
    }

    fun e(tag: String, message: String) {
        Logger.t(tag).e(message)
    }

    fun wtf(message: String) {
        Logger.wtf(message)
    }

    fun wtf(tag: String, message: String) {
        Logger.t(tag).wtf(message)
    }

    fun json(json: String) {
        Logger.json(json)
    }

    fun json(tag: String, json: String) {
        Logger.t(tag).json(json)
    }

    fun xml(xml: String) {
        Logger.xml(xml)
    }

    fun xml(tag: String, xml: String) {
        Logger.t(tag).xml(xml)
    }
}
