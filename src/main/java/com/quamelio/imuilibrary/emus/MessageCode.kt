/*
 * Pairs each conversation or message kind with a fixed integer code.
 */
package com.quamelio.imuilibrary.emus

enum class MessageCode(val code: Int) {
    PERSONAL(1),GROUP(2),
    TEXTMESSAGE(101),
    PICTUREMESSAGE(201),
    VOICEMESSAGE(202),
    VIDEOEMESSAGE(203),
    GIFTEMESSAGE(301),
    CALLESSAGE(501);
}
