// Part of the server stand-in: coins and VIP. The coin store (token/list), purchase receipts
// (user/token: checked with the Play Billing stand-in's record, then credited once), rights with
// their time windows and used flags (right, right/apply: the first-recharge offer, the VIP coin draw,
// free store items), the rewarded-ad activity (activity/apply) and VIP subscriptions. A right
// counts only strictly inside its window and unused. Balance changes reach the app as event 200,
// rights changes as event 600.
package com.elrevan.livestream.server

import com.android.billingclient.api.BillingClient
import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse

object Pay {
    class Item(val id: Int, val code: String, val type: Int, val price: String, val coins: Int, val name: String = "")

    class Right(val id: Int, val code: String, val availableAt: Long, val expiredAt: Long, val item: Item) {
        var used = false
        fun open(now: Long = now()) = !used && availableAt < now && now < expiredAt
    }

    const val FIRST = "first_token"
    const val VIP_DRAW = "vip_draw_token"
    const val VIP_CODE = "com.lus.tv.vip"
    const val AD_COINS = 20
    const val DAY = 86_400L

    /** The store's one token group (gid 2): coin packs, the VIP subscription (type 2), a free item. */
    val items = mutableListOf<Item>()

    /** The pack the first-recharge offer sells. */
    val firstPack = Item(0, "com.lus.tv.7", 3, "0.99", 500)

    /** While true, user/token fails with a gateway error page (HTTP 502), as a server that can't be reached. */
    @Volatile
    var down = false
    private val redeemed = mutableSetOf<String>()
    private var nextRight = 1

    @Synchronized
    fun reset() {
        items.clear()
        items += listOf(
            Item(1, "com.lus.tv.1", 1, "0.99", 100), Item(2, "com.lus.tv.2", 1, "4.99", 550),
            Item(3, "com.lus.tv.3", 1, "9.99", 1200), Item(4, VIP_CODE, 2, "9.99", 0, "VIP"),
            Item(5, "free.coins", 1, "0", 30)
        )
        down = false
        redeemed.clear()
    }

    init {
        reset()
    }

    fun now() = System.currentTimeMillis() / 1000

    /** Grants a right for [from, until] (epoch seconds) and tells the app. */
    @Synchronized
    fun grant(user: Account, code: String, from: Long, until: Long, item: Item = firstPack): Right =
        Right(nextRight++, code, from, until, item).also { user.rights.add(it); FakeServer.push(user, mapOf("event_code" to 600)) }

    /** The profile's vip as the app reads it: expired_at (0: never VIP) and the product to buy. */
    fun vip(user: Account) = mapOf(
        "expired_at" to user.vipUntil,
        "token" to if (now() < user.vipUntil) emptyList() else listOf(mapOf("code" to VIP_CODE))
    )

    @Synchronized
    fun answer(call: Call): MockResponse? = when (call.route) {
        "GET token/list" -> Accounts.signedIn(call) {
            val list = items.map { mapOf("id" to it.id, "code" to it.code, "type" to it.type, "name" to it.name, "price" to it.price, "token_amount" to it.coins) }
            FakeServer.ok(mapOf("data" to mapOf("tokens" to listOf(mapOf("gid" to 2, "items" to list)))))
        }
        "POST user/token" -> if (down) MockResponse().setResponseCode(502).setHeader("Content-Type", "text/html").setBody("<html><body>Bad gateway</body></html>") else Accounts.signedIn(call) { redeem(it, call) }
        "POST right/apply" -> Accounts.signedIn(call) { apply(it, call.json.get("id")?.asInt, call.json.get("code")?.asString) }
        "POST activity/apply" -> Accounts.signedIn(call) {
            if (call.json.get("activity_name")?.asString != "watch_video_draw_token") FakeServer.error(422, "No such activity")
            else credit(it, AD_COINS)
        }
        else -> null
    }

    fun rights(user: Account) = user.rights.map {
        mapOf(
            "id" to it.id, "available_at" to it.availableAt, "expired_at" to it.expiredAt, "is_used" to it.used,
            "right" to mapOf("code" to it.code, "desc" to mapOf("token_code" to it.item.code, "token_amount" to it.item.coins, "price" to it.item.price, "original_token_amount" to 100))
        )
    }

    private fun credit(user: Account, coins: Int): MockResponse {
        user.balance += coins
        FakeServer.push(user, mapOf("event_code" to 200, "data" to mapOf("balance" to user.balance)))
        return FakeServer.ok(mapOf("message" to "+$coins coins"))
    }

    /** Credits a receipt once, and only when Play issued its purchase token for that product. */
    private fun redeem(user: Account, call: Call): MockResponse {
        val code = call.json.get("code")?.asString
        val token = call.json.getAsJsonObject("receipt")?.get("purchaseToken")?.asString ?: ""
        if (code == null || BillingClient.productOfPurchaseForTest(token) != code) return FakeServer.error(422, "The receipt is not valid")
        if (!redeemed.add(token)) return FakeServer.ok(mapOf("message" to "Already credited"))
        val first = user.rights.lastOrNull { it.code == FIRST && it.open() && it.item.code == code }
        if (first != null) {
            first.used = true
            FakeServer.push(user, mapOf("event_code" to 600))
            return credit(user, first.item.coins)
        }
        if (code == VIP_CODE) {
            user.vipUntil = maxOf(now(), user.vipUntil) + 30 * DAY
            grant(user, VIP_DRAW, now() - 1, user.vipUntil, Item(0, VIP_DRAW, 0, "0", 300))
            FakeServer.push(user, mapOf("event_code" to 301))
            return FakeServer.ok()
        }
        val item = items.firstOrNull { it.code == code && it.type == 1 } ?: return FakeServer.error(422, "No such product")
        return credit(user, item.coins)
    }

    /** A right claimed by its id and code (the VIP draw), or a free store item by its id and code. */
    private fun apply(user: Account, id: Int?, code: String?): MockResponse {
        val right = user.rights.firstOrNull { it.id == id && it.code == code && code == VIP_DRAW }
        if (right != null) {
            if (!right.open()) return FakeServer.error(409, "This reward is not available")
            right.used = true
            FakeServer.push(user, mapOf("event_code" to 600))
            return credit(user, right.item.coins)
        }
        val free = items.firstOrNull { it.id == id && it.code == code && it.price.toDouble() == 0.0 }
            ?: return FakeServer.error(422, "Nothing to claim")
        if (!user.freeClaims.add(free.id)) return FakeServer.error(409, "Already claimed")
        return credit(user, free.coins)
    }
}
