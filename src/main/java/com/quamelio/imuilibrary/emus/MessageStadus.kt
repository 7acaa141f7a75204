package com.quamelio.imuilibrary.emus

/**
 * Codes start at 1, so each code is its ordinal plus one.
 */
enum class MessageStadus(@get:JvmName("codeValue") val code: Int) {
    SENDING(1),
    SUCCESS(2),
    FAILE(3);

    fun getCode() = code
}
