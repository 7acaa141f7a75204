/*
 * Turns a string into its MD5 digest written as hexadecimal text.
 */
package com.elrevan.livestream.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Sign {

    fun md5(plainText: String): String {
        var re_md5 = ""
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(plainText.toByteArray())
            val b = md.digest()
            var i: Int
            val buf = StringBuffer("")
            for (offset in b.indices) {
                // Bytes are signed, so negatives get 256 added: byte -1 becomes 255, written ff;
                // values under 16 get a leading zero, so 10 becomes 0a, keeping two characters per
                // byte.
                i = b[offset].toInt()
                if (i < 0)
                    i += 256
                if (i < 16)
                    buf.append("0")
                buf.append(i.toString(16))
            }
            // 32-character lowercase hex digest
            re_md5 = buf.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return re_md5
    }
}
