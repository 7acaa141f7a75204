// Part of the server stand-in: chat messages between users and anchors, conversation summaries,
// call records and the support contact. A test (or the start command) plays the anchor's side
// with deliver(), which stores the message and tells the user's app over the socket (event 111).
package com.elrevan.livestream.server

import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

object Chats {
    class Message(
        val id: String, val from: Int, val to: Int, val type: Int, val text: String?,
        val url: String?, val mediaId: String?, val giftId: Int, val sentAt: Long
    ) {
        var readAt = 0L
    }

    val messages = mutableListOf<Message>()

    /** Coins a message costs (0: free); more than the balance is refused with INSUFFICIENT (402). */
    @Volatile
    var messagePrice = 0

    /** The support account, made on first use. */
    var support: Account? = null

    /** Finished calls as (caller, callee). */
    val calls = mutableListOf<Pair<Int, Int>>()

    @Synchronized
    fun reset() {
        messages.clear()
        calls.clear()
        messagePrice = 0
        support = null
    }

    @Synchronized
    fun answer(call: Call): MockResponse? = when {
        call.route == "POST chat/message" -> Accounts.signedIn(call) { send(it, call) }
        call.route == "GET chat/message/list" -> Accounts.signedIn(call) { list(it, call) }
        call.route == "POST user/summary/list" -> Accounts.signedIn(call) { summary(call) }
        call.route.startsWith("POST chat/messages/") -> Accounts.signedIn(call) { read(it, call) }
        call.route == "GET call/list" -> Accounts.signedIn(call) { records(it) }
        call.route == "GET chat/token" -> Accounts.signedIn(call) {
            FakeServer.ok(mapOf("data" to mapOf("aaid" to "stand-in-app", "rtm_token" to "rtm-" + it.token)))
        }
        call.route == "GET support" -> FakeServer.ok(mapOf("data" to supportAccount().let {
            mapOf("id" to it.id, "role" to 9, "profile" to mapOf("cover" to it.head, "nickname" to it.nickname))
        }))
        else -> null
    }

    fun supportAccount() = support ?: Accounts.add { role = 9; nickname = "Support" }.also { support = it }

    private fun send(user: Account, call: Call): MockResponse {
        val content = call.json.getAsJsonObject("content")
        if (user.balance < messagePrice) return FakeServer.error(402, "Not enough coins to send a message")
        user.balance -= messagePrice
        val message = Message(
            UUID.randomUUID().toString(), user.id, call.json.get("to").asInt, content.get("type").asInt,
            content.get("text")?.takeIf { !it.isJsonNull }?.asString, content.get("url")?.takeIf { !it.isJsonNull }?.asString,
            content.get("media_id")?.takeIf { !it.isJsonNull }?.asString, content.get("gift_id")?.asInt ?: 0,
            System.currentTimeMillis() / 1000
        )
        messages.add(message)
        return FakeServer.ok(mapOf("data" to mapOf("msg_id" to message.id)))
    }

    /** An anchor's (or anyone's) message to a user, announced over the socket as NEW_MESSAGE. */
    @Synchronized
    fun deliver(from: Account, to: Account, text: String, type: Int = 101): Message {
        val message = Message(UUID.randomUUID().toString(), from.id, to.id, type, text, null, null, 0, System.currentTimeMillis() / 1000)
        messages.add(message)
        FakeServer.push(to, mapOf("event_code" to 111))
        return message
    }

    /** Messages to or from the user, from start_at (the second of the app's last one) to end_at. */
    private fun list(user: Account, call: Call): MockResponse {
        val other = call.query("filter[other_id]")?.toIntOrNull()
        val start = call.query("filter[start_at]")?.toLongOrNull()
        val end = call.query("filter[end_at]")?.toLongOrNull()
        val found = messages.filter {
            (it.from == user.id || it.to == user.id) && (other == null || it.from == other || it.to == other) &&
                (start == null || it.sentAt >= start) && (end == null || it.sentAt <= end)
        }
        val list = found.map {
            mapOf(
                "msg_id" to it.id, "sender_id" to it.from, "to" to it.to, "sent_at" to it.sentAt, "read_at" to it.readAt,
                "content" to mapOf("text" to it.text, "type" to it.type, "url" to it.url, "media_id" to it.mediaId, "gift_id" to it.giftId)
            )
        }
        return FakeServer.ok(mapOf("data" to mapOf("messages" to list)))
    }

    private fun summary(call: Call): MockResponse {
        val ids = call.json.getAsJsonArray("ids")?.map { it.asInt } ?: emptyList()
        val users = Accounts.accounts.filter { it.id in ids }.map {
            mapOf("id" to it.id, "role" to it.role, "profile" to mapOf("head" to it.head, "nickname" to it.nickname))
        }
        return FakeServer.ok(mapOf("data" to mapOf("users" to users)))
    }

    private fun read(user: Account, call: Call): MockResponse {
        val ids = call.json.getAsJsonArray("msg_ids")?.map { it.asString }?.toSet() ?: emptySet()
        val now = System.currentTimeMillis() / 1000
        messages.filter { it.to == user.id && it.id in ids }.forEach { it.readAt = now }
        return FakeServer.ok()
    }

    private fun records(user: Account): MockResponse {
        val list = calls.withIndex().filter { it.value.first == user.id }.map { (i, c) ->
            val other = Accounts.accounts.first { it.id == c.second }
            mapOf("id" to i + 1, "other_people" to mapOf("id" to other.id), "user" to mapOf("profile" to mapOf("head" to other.head, "nickname" to other.nickname)))
        }
        return FakeServer.ok(mapOf("data" to mapOf("calls" to list)))
    }
}
