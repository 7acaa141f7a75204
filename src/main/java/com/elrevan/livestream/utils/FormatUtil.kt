/*
 * Groups small input checks and display formatting helpers: email and password validation, masking
 * the middle of a phone number, striking through text, and converting a byte count to a B/KB/MB/GB
 * label.
 */
package com.elrevan.livestream.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Patterns
import java.math.BigDecimal

object FormatUtil {

    // 验证邮件
    fun confirmEmailLegal(email: String): Boolean {
        // matches() must cover the whole string, so an address with extra text around it fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // 验证电话
    fun confirmPhoneLegal() {

    }

    /**
     * 验证密码长度
     */
    fun confirmPasswordLegal(password: String): Boolean {
        // Only the length is checked, so any six or more characters pass.
        return password.length >= 6
    }


    fun hidePhoneNumber(phoneNumber: String): String {
        var phoneNumber = phoneNumber
        try {
            val length = phoneNumber.length
            // The mask covers 40% of the length, truncated: 11 characters give 4 stars.
            val replayLength = (length * 0.4f).toInt()
            val list = ArrayList<StringBuilder>()
            val sb = StringBuilder()
            for (i in 0 until replayLength) {
                sb.append("*")
                list.add(sb)
            }
            // For 11 characters start is 11 % 4 = 3, and replaceRange(3, 7) swaps indices 3 to 6
            // for "****", keeping the first 3 and last 4 characters.
            val start = length % replayLength
            if (start > length - start) {
                phoneNumber = phoneNumber.replaceRange(length - start, start - 1, sb.toString())
            } else {
                phoneNumber = phoneNumber.replaceRange(start, length - start - 1, sb.toString())
            }
        } catch (e: Exception) {
        }
        return phoneNumber
    }

    fun getStrikeString(str: String): SpannableString {
        val mSpannableString = SpannableString(str)
        val mStrikethroughSpan = StrikethroughSpan()
        // The span runs from 0 to the full length, so the whole text is struck through.
        mSpannableString.setSpan(mStrikethroughSpan, 0, mSpannableString.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return mSpannableString
    }


    /**
     * getFormatSize:(换算单位).
     */
    fun getFormatSize(size: Double): String {
        // Each step divides by 1024; 1536.0 gives 1.5 KB and is rendered as "1.50 KB", while
        // anything under 1024 is returned as the raw double, e.g. "512.0 Byte".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "${size} Byte"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Building the BigDecimal from the double's string form rounds its printed decimal
            // value half-up to two places rather than its exact binary value.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB"
        }
        // At 1 GiB and above the value is given in GB; 1610612736 gives "1.50 GB".
        val result3 = BigDecimal(gigaByte.toString())
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB"
    }

}
