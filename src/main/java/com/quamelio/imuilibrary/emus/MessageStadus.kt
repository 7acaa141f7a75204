/*
 * Gives each message delivery state (sending, success, failed) an integer code.
 */
package com.quamelio.imuilibrary.emus

enum class MessageStadus(val code: Int) {
    SENDING(1),
    SUCCESS(2),
    FAILE(3);
}
