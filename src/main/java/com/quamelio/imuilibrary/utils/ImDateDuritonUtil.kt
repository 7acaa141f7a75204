/*
 * Turns a past timestamp into a localized "N units ago" label. It compares the elapsed
 * milliseconds against a descending ladder of unit lengths and returns at the first unit the gap
 * exceeds.
 */
package com.quamelio.imuilibrary.utils

import android.content.Context
import android.util.Log
import com.quamelio.imuilibrary.R
import java.text.SimpleDateFormat
import java.util.Date

class ImDateDuritonUtil {
    companion object {
        /**
         * These are approximate lengths: a month is counted as 31 days and a year as 12 such
         * months, which is 372 days.
         */
        private const val year = 3600L * 24 * 31 * 12 * 1000        //年
        private const val month = 3600L * 24 * 31 * 1000           //月
        private const val day = 3600L * 24 * 1000                  //天
        private const val hour = 3600L * 1000                     //时
        private const val minute = 60L * 1000                     //分
    }

    fun diffDate(time: Long, context: Context): String {
        val sb = StringBuilder()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateStart = Date(time)
        sdf.format(dateStart)
        val end = Date().time
        val diff = end - dateStart.time
        // Each check is strict and the division truncates. For example, 5,400,000 ms fails the
        // year, month and day checks, then passes hour: 5,400,000 / 3,600,000 = 1, giving "1 "
        // plus hours_ago.
        if (diff > year) {
            val temp = diff / year
            Log.i("DateUtil", "testDate: ${temp}年前")
            sb.append(temp)
            sb.append(" " + context.getString(R.string.year_ago))
            return sb.toString()
        }

        if (diff > month) {
            val temp = diff / month
            Log.i("DateUtil", "testDate: ${temp}个月前")
            sb.append(temp)
            sb.append(" " + context.getString(R.string.month_ago))
            return sb.toString()
        }
        if (diff > day) {
            val temp = diff / day
            Log.i("DateUtil", "testDate: ${temp}天前")
            sb.append(temp)
            sb.append(" " + context.getString(R.string.day_ago))
            return sb.toString()
        }
        if (diff > hour) {
            val temp = diff / hour
            Log.i("DateUtil", "testDate: ${temp}个小时前")
            sb.append(temp)
            sb.append(" " + context.getString(R.string.hours_ago))
            return sb.toString()
        }
        if (diff > minute) {
            val temp = diff / minute
            Log.i("DateUtil", "testDate: ${temp}分钟前")
            sb.append(temp)
            sb.append(" " + context.getString(R.string.min_ago))
            return sb.toString()
        }
        // Gaps of 60,000 ms or less, and negative gaps from future timestamps, fall through to
        // this label.
        sb.append(context.getString(R.string.just))
        return sb.toString()
    }
}
