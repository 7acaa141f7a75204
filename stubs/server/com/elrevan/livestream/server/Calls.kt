// Part of the server stand-in: video calls. POST call rings the anchor and tells the caller's app
// (NEW_CALL, direction 0); the anchor's side (answer, hang up, ring a user, ask for a gift) is
// played by a test or the start command through answer(), hangUp(), ring() and askForGift(); a
// minute of talk is billed by bill(). Gifts are paid from the balance during a call; the app polls
// a call's status and rates the anchor afterwards.
package com.elrevan.livestream.server

import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse

object Calls {
    class VideoCall(val id: Int, val user: Account, val anchor: Account, val direction: Int) {
        /** 1 ringing, 2 talking, 3 ended */
        var status = 1
        var hangUpReason: String? = null
        var comment: com.google.gson.JsonObject? = null
        /** Coins this call has cost so far. */
        var spent = 0
    }

    /** Popular gifts (gid 1) and VIP gifts (gid 2), priced by id. */
    private val gifts = mapOf(1 to (1..8).toList(), 2 to (13..16).toList())

    val calls = mutableListOf<VideoCall>()

    @Synchronized
    fun reset() = calls.clear()

    fun answer(call: Call): MockResponse? = when (call.route) {
        "POST call/hangup" -> Accounts.signedIn(call) { user ->
            val form = form(call)
            val found = calls.firstOrNull { it.id == form["call_id"]?.toIntOrNull() && it.user.id == user.id }
                ?: return@signedIn FakeServer.error(404, "No such call")
            end(found)
            found.hangUpReason = form["reason"]
            FakeServer.ok()
        }
        "POST call/answer" -> Accounts.signedIn(call) { user ->
            val found = calls.lastOrNull { it.user.id == user.id && it.status == 1 && it.direction == 1 }
                ?: return@signedIn FakeServer.error(404, "No call is ringing")
            found.status = 2
            FakeServer.ok(mapOf("data" to channel(found)))
        }
        "GET call" -> Accounts.signedIn(call) { user ->
            val found = calls.firstOrNull { it.id == call.query("call_id")?.toIntOrNull() && it.user.id == user.id }
                ?: return@signedIn FakeServer.error(404, "No such call")
            FakeServer.ok(mapOf("data" to mapOf("status" to found.status)))
        }
        "GET gift/list" -> FakeServer.ok(mapOf("data" to mapOf("gifts" to gifts[call.query("filter[gid]")?.toIntOrNull()].orEmpty()
            .map { mapOf("id" to it, "name" to "Gift $it", "price" to it * 10, "original_price" to it * 10) })))
        "POST call/gift" -> Accounts.signedIn(call) { user ->
            val form = form(call)
            val found = calls.firstOrNull { it.id == form["call_id"]?.toIntOrNull() && it.user.id == user.id && it.status == 2 }
                ?: return@signedIn FakeServer.error(404, "No such call")
            val price = (form["gift_id"]?.toIntOrNull()?.takeIf { id -> gifts.values.any { id in it } }
                ?: return@signedIn FakeServer.error(404, "No such gift")) * 10
            if (user.balance < price) return@signedIn FakeServer.error(402, "Not enough coins")
            pay(found, price)
            FakeServer.ok()
        }
        "POST call/comment" -> Accounts.signedIn(call) { user ->
            val found = calls.firstOrNull { it.id == call.json.get("call_id")?.asInt && it.user.id == user.id }
                ?: return@signedIn FakeServer.error(404, "No such call")
            found.comment = call.json.getAsJsonObject("anchor")
            FakeServer.ok()
        }
        else -> null
    }

    /** Takes coins from the caller for this call and tells the app the new balance (UPDATE_ACCOUNT). */
    private fun pay(c: VideoCall, coins: Int) {
        c.user.balance -= coins
        c.spent += coins
        c.user.spentOn[c.anchor.id] = (c.user.spentOn[c.anchor.id] ?: 0) + coins
        c.user.expends.add(0, mapOf("biz_code" to 2, "amount" to -coins, "occurred_on" to System.currentTimeMillis() / 1000,
            "biz" to mapOf("other_people" to mapOf("profile" to mapOf("head" to c.anchor.head, "nickname" to c.anchor.nickname)))))
        val biz = mutableMapOf<String, Any>("token" to c.spent, "type" to 1)
        if (c.user.balance < c.anchor.price) biz["notify_recharge"] = mapOf("recharge" to c.anchor.price)
        FakeServer.push(c.user, mapOf("event_code" to 200, "data" to mapOf("balance" to c.user.balance, "biz" to biz)))
    }

    /** A minute of talk: the anchor's price per minute. */
    fun bill(c: VideoCall) = pay(c, c.anchor.price)

    /** The anchor asks for a present (ASK_FOR_GIFT). */
    fun askForGift(c: VideoCall) = FakeServer.push(c.user, mapOf("event_code" to 105, "data" to mapOf("call_id" to c.id)))

    fun form(call: Call) = call.body.split("&").associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun channel(c: VideoCall) = mapOf("aaid" to "stand-in-app", "channel_token" to "rtc-${c.id}", "channel_id" to "call-${c.id}")

    private fun newCall(c: VideoCall) = mapOf(
        "event_code" to 101,
        "data" to mapOf(
            "direction" to c.direction, "call_id" to c.id, "type" to 1,
            "other_people" to mapOf("id" to c.anchor.id, "profile" to mapOf("head" to c.anchor.head, "nickname" to c.anchor.nickname, "gender" to c.anchor.gender))
        )
    )

    /** The user calls an anchor: she rings, the caller's app shows the outgoing call. */
    fun start(user: Account, anchor: Account) = open(user, anchor, 0)

    /** An anchor calls the user. */
    fun ring(anchor: Account, user: Account) = open(user, anchor, 1)

    @Synchronized
    private fun open(user: Account, anchor: Account, direction: Int): VideoCall {
        val c = VideoCall(calls.size + 1, user, anchor, direction)
        calls.add(c)
        FakeServer.push(user, newCall(c))
        return c
    }

    /** The anchor takes the user's call: the app joins the channel. */
    fun answer(c: VideoCall) {
        c.status = 2
        FakeServer.push(c.user, mapOf("event_code" to 102, "data" to channel(c) + mapOf("type" to 1, "call_id" to c.id)))
    }

    /** The anchor hangs up. */
    fun hangUp(c: VideoCall) {
        end(c)
        FakeServer.push(c.user, mapOf("event_code" to 103, "data" to mapOf("call_id" to c.id)))
    }

    private fun end(c: VideoCall) {
        c.status = 3
        Chats.calls.add(c.user.id to c.anchor.id)
    }
}
