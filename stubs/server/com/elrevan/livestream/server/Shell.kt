// Part of the server stand-in: what the main screen asks for on start (ini, rights: announced on
// binding when there are any), push binding, the daily check-in and feedback.
package com.elrevan.livestream.server

import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse

object Shell {
    /** Coins for the 1st to 7th day of a check-in week. */
    val weekCoins = listOf(10, 10, 20, 20, 30, 30, 50)

    /** The day (since the epoch) the server takes as today; a test may move it. */
    @Volatile
    var today: Long = System.currentTimeMillis() / 86_400_000

    fun answer(call: Call): MockResponse? = when (call.route) {
        "GET ini" -> FakeServer.ok(
            mapOf("data" to mapOf("agora_app_id" to "stand-in-app", "join_link" to FakeServer.apiUrl + "join", "search_on" to true, "chat_gift" to true))
        )
        "GET right" -> Accounts.signedIn(call) { FakeServer.ok(mapOf("data" to mapOf("rights" to Pay.rights(it)))) }
        "POST pusher/bind" -> Accounts.signedIn(call) { bind(it, call) }
        "GET checkin" -> Accounts.signedIn(call) { FakeServer.ok(mapOf("data" to week(it))) }
        "POST checkin" -> Accounts.signedIn(call) { checkIn(it, call) }
        "POST feedback" -> Accounts.signedIn(call) {
            it.feedback.add((call.json.get("rating")?.asInt ?: 0) to (call.json.get("content")?.asString ?: ""))
            FakeServer.ok()
        }
        else -> null
    }

    private fun bind(user: Account, call: Call): MockResponse {
        val clientId = call.json.get("client_id")?.asString ?: return FakeServer.error(422, "client_id is missing")
        user.clientId = clientId
        user.pushIds = (call.json.get("onesignal_id")?.asString ?: "") to (call.json.get("push_token")?.asString ?: "")
        FakeServer.bindSocket(clientId, user)
        if (user.rights.isNotEmpty()) FakeServer.push(user, mapOf("event_code" to 600))
        return FakeServer.ok()
    }

    /** The current week: the days in a row checked so far, then the rest. */
    private fun week(user: Account): Map<String, Any> {
        val streak = streak(user)
        val checkedToday = user.checkins.containsKey(today)
        val done = if (checkedToday) streak else streak % 7
        val checkins = weekCoins.mapIndexed { i, coins -> mapOf("checked" to (i < done), "token_amount" to coins) }
        return mapOf("checkins" to checkins, "today_checked" to checkedToday)
    }

    /** Days checked in a row, ending today or yesterday. */
    private fun streak(user: Account): Int {
        var day = if (user.checkins.containsKey(today)) today else today - 1
        var n = 0
        while (user.checkins.containsKey(day)) { n++; day-- }
        return n
    }

    private fun checkIn(user: Account, call: Call): MockResponse {
        if (user.checkins.containsKey(today)) return FakeServer.error(409, "Already checked in today")
        val coins = weekCoins[streak(user) % 7] * (if (call.json.get("double")?.asBoolean == true) 2 else 1)
        user.checkins[today] = coins
        user.balance += coins
        FakeServer.push(user, mapOf("event_code" to 200, "data" to mapOf("balance" to user.balance)))
        return FakeServer.ok(mapOf("data" to mapOf("token" to coins)))
    }
}
