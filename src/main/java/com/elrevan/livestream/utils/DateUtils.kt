package com.elrevan.livestream.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Formats a time in milliseconds as "yyyy-MM-dd HH:mm" in the device time zone. For example,
     * 0 gives "1970-01-01 00:00" in UTC.
     */
    fun stampToDate(ms: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
    }
}
