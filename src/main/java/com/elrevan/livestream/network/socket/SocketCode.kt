/*
 * Event_code integers that SocketReceiver compares with a pushed message's JSON to choose how that
 * message is handled.
 */
package com.elrevan.livestream.network.socket

enum class SocketCode(val code: Int) {

    SUCCESS(0),

    NEW_MESSAGE(111),

    NEW_CALL(101),

    ANSWER_CALL(102),

    HANGUP_CALL(103),

    SEND_GIFT_CALL(104),

    ASK_FOR_GIFT(105),

    UPDATE_ACCOUNT(200),

    MATCH_PERSON(311),

    OTHER_SURE(312),

    OTHER_REFUSE(313),
    //更新用户信息
    REFRESH_USERINFO(301),
    //刷新用户权益
    RIGHTS(600),

}
