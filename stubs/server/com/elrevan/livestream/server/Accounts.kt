// Part of the server stand-in: accounts (guests, email sign-up and sign-in with the md5 password
// the app sends, anchors), sessions by token, profiles, and uploaded files served back by URL.
package com.elrevan.livestream.server

import com.elrevan.livestream.server.FakeServer.Call
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.UUID

object Accounts {
    class Account(
        val id: Int,
        var email: String? = null,
        var password: String? = null,
        var role: Int = 1,
        var udid: String? = null,
        var nickname: String = "User$id",
        var gender: Int = 1,
        var age: Int = 18,
        var head: String? = null,
        var photos: List<String> = emptyList(),
        var balance: Int = 0,
        var token: String = UUID.randomUUID().toString()
    ) {
        var country: String? = null
        var price = 60
        var online = true
        var busy = false
        var clientId: String? = null
        var pushIds: Pair<String, String>? = null
        var needWa = false
        var wa: String? = null
        val following = mutableSetOf<Int>()
        val disliked = mutableSetOf<Int>()
        /** Check-in days done (day numbers since the epoch) and the coins each gave. */
        val checkins = mutableMapOf<Long, Int>()
        val feedback = mutableListOf<Pair<Int, String>>()
        val blocked = mutableSetOf<Int>()
        val reports = mutableListOf<String>()
        var mood = ""
        var rating = "4.8"
        var attrs = mapOf<String, String>()
        val videos = mutableListOf<Pair<String, String?>>()
        /** Coins spent on each anchor (gifts and calls), for the rankings. */
        val spentOn = mutableMapOf<Int, Int>()
        var top = 0
        /** VIP until (epoch seconds; 0: never VIP), rights, and the free store items claimed. */
        var vipUntil = 0L
        val rights = mutableListOf<Pay.Right>()
        val freeClaims = mutableSetOf<Int>()
        /** Profiles this account opened (id to the time, in seconds). */
        val viewed = mutableMapOf<Int, Long>()
        /** Spending history rows, as GET user/expends gives them. */
        val expends = mutableListOf<Map<String, Any?>>()
    }

    val accounts = mutableListOf<Account>()
    val files = mutableMapOf<String, ByteArray>()
    private var nextId = 1000

    @Synchronized
    fun reset() {
        accounts.clear()
        files.clear()
        Chats.reset()
        Calls.reset()
        Pay.reset()
        Anchors.seed()
    }

    @Synchronized
    fun add(account: Account.() -> Unit = {}): Account = Account(nextId++).apply(account).also { accounts.add(it) }

    fun byToken(token: String?) = accounts.firstOrNull { it.token == token }

    @Synchronized
    fun answer(call: Call): MockResponse? = when (call.route) {
        "POST login" -> login(call.json)
        "GET email" ->
            if (accounts.any { it.email.equals(call.query("account"), true) }) FakeServer.error(409, "This email is in use")
            else FakeServer.ok()
        "GET user" -> signedIn(call) { FakeServer.ok(mapOf("data" to user(it))) }
        "POST user" -> signedIn(call) { update(it, call.json) }
        "POST upload" -> signedIn(call) { upload(call) }
        else -> Shell.answer(call) ?: Anchors.answer(call) ?: Discovery.answer(call) ?: Chats.answer(call) ?: Calls.answer(call) ?: Pay.answer(call) ?: Me.answer(call) ?: if (call.route.startsWith("GET files/")) file(call.route.removePrefix("GET files/")) else null
    }

    /** Answers 401 (the app's forced re-login) without a valid session. */
    fun signedIn(call: Call, handler: (Account) -> MockResponse): MockResponse {
        val account = byToken(call.token) ?: return FakeServer.error(401, "Please log in again")
        return handler(account)
    }

    private fun session(account: Account) = FakeServer.ok(
        mapOf(
            "data" to mapOf(
                "api_token" to account.token, "id" to account.id, "balance" to account.balance,
                "role" to account.role, "profile" to mapOf("head" to account.head)
            )
        )
    )

    private fun login(json: JsonObject): MockResponse {
        val email = json.get("email")?.asString
        val password = json.get("password")?.asString
        val profile = json.getAsJsonObject("profile")
        if (email == null) {
            // A guest: one account per device.
            val udid = json.get("udid")?.asString
            val account = accounts.firstOrNull { it.email == null && it.udid == udid }
                ?: add { this.udid = udid; gender = json.get("gender")?.asInt ?: 1 }
            return session(account)
        }
        val known = accounts.firstOrNull { it.email.equals(email, true) }
        if (profile != null) {
            if (known != null) return FakeServer.error(409, "This email is in use")
            return session(add {
                this.email = email
                this.password = password
                gender = profile.get("gender")?.asInt ?: 1
                age = profile.get("age")?.asInt ?: 18
                nickname = profile.get("nickname")?.asString ?: nickname
            })
        }
        if (known == null || known.password != password) return FakeServer.error(422, "Wrong email or password")
        return session(known)
    }

    fun user(account: Account) = mapOf(
        "id" to account.id, "balance" to account.balance, "email" to account.email,
        "need" to mapOf("wa" to account.needWa),
        "profile" to mapOf(
            "head" to account.head, "nickname" to account.nickname, "gender" to account.gender,
            "age" to account.age, "attrs" to account.attrs, "mood" to account.mood, "vip" to Pay.vip(account)
        )
    )

    private fun update(account: Account, json: JsonObject): MockResponse {
        json.get("email")?.asString?.let { account.email = it }
        json.get("password")?.asString?.let { account.password = it }
        json.get("age")?.asInt?.let { account.age = it }
        json.get("nickname")?.asString?.let { account.nickname = it }
        json.get("head")?.asString?.let { account.head = it }
        json.get("mood")?.asString?.let { account.mood = it }
        json.getAsJsonObject("attrs")?.let { attrs -> account.attrs = attrs.keySet().associateWith { attrs.get(it).asString } }
        json.getAsJsonArray("photos")?.let { photos -> account.photos = photos.map { it.asString } }
        json.getAsJsonObject("remarks")?.get("wa")?.asString?.let { account.wa = it; account.needWa = false }
        return FakeServer.ok()
    }

    /** Keeps the bytes under a new URL, served back by GET files/<name>. */
    fun store(bytes: ByteArray, ext: String = "png"): String {
        val name = UUID.randomUUID().toString() + "." + ext
        files[name] = bytes
        return FakeServer.apiUrl + "files/" + name
    }

    /** Keeps the uploaded bytes (the file part of a multipart body, or the raw body) under a new URL. */
    private fun upload(call: Call): MockResponse {
        val type = call.request.getHeader("Content-Type") ?: ""
        val bytes = if (type.contains("boundary=")) filePart(call.raw, type.substringAfter("boundary=")) else call.raw
        return FakeServer.ok(mapOf("data" to mapOf("url" to store(bytes))))
    }

    private fun filePart(raw: ByteArray, boundary: String): ByteArray {
        val text = String(raw, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").first { it.contains("filename=") }
        return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }

    private fun file(name: String): MockResponse {
        val bytes = files[name] ?: return FakeServer.fail(404, "no such file")
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))
    }
}
