/*
 * Turns a past epoch-millisecond timestamp into a localized "N units ago" string by subtracting it
 * from the current time and picking the largest unit the elapsed time exceeds. Units are fixed
 * millisecond spans in the companion, with a month counted as 31 days and a year as 12 such
 * months.
 */
package com.elrevan.livestream.utils

import android.content.Context
import android.util.Log
import com.elrevan.livestream.R
import java.util.Date

class FormatDuritonUtil {
    companion object {
        private const val minute = 60 * 1000L // 1分钟
        private const val hour = 60 * minute //1小时
        private const val day = 24 * hour //1天
        private const val month = 31 * day //月
        private const val year = 12 * month //年
    }

    fun diffDate(longTime: Long, context: Context): String {
        val date = Date(longTime)
        val dateLong = date.time
        val now = Date()
        val mNow = now.time
        // Elapsed milliseconds, e.g. 90 minutes ago gives 5400000, which passes the hour test and
        // yields "1" plus hours_ago since division truncates.
        val time: Long = mNow - dateLong
        // Each test is strictly greater, so exactly 60000 ms falls through to "just", as does any
        // future timestamp whose difference is negative.
        return if (time > year) {
            Log.i("DateUtil", "testDate: " + time / year + "年前")
            (time / year).toString() + " " + context.getString(R.string.year_ago)
        } else if (time > month) {
            Log.i("DateUtil", "testDate: " + time / month + "个月前")
            (time / month).toString() + " " + context.getString(R.string.month_ago)
        } else if (time > day) {
            Log.i("DateUtil", "testDate: " + time / day + "天前")
            (time / day).toString() + " " + context.getString(R.string.day_ago)
        } else if (time > hour) {
            Log.i("DateUtil", "testDate: " + time / hour + "个小时前")
            (time / hour).toString() + " " + context.getString(R.string.hours_ago)
        } else if (time > minute) {
            Log.i("DateUtil", "testDate: " + time / minute + "分钟前")
            (time / minute).toString() + " " + context.getString(R.string.min_ago)
        } else
           context.getString(R.string.just)
    }
}
