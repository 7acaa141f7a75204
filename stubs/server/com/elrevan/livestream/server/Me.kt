// Part of the server stand-in: the user's own account pages: photos, spending history, black list,
// likes, visitors and viewing history, logout and account deletion.
package com.elrevan.livestream.server

import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse

object Me {
    fun answer(call: Call): MockResponse? = when (call.route) {
        "GET user/photos" -> Accounts.signedIn(call) { FakeServer.ok(mapOf("data" to mapOf("photos" to it.photos))) }
        "GET user/expends" -> Accounts.signedIn(call) { list(call, "expends", it.expends) }
        "GET user/black/list" -> Accounts.signedIn(call) { me -> list(call, "blacks", people(me.blocked).map { person(me, it) }) }
        "POST user/unblock" -> Accounts.signedIn(call) { it.blocked.remove(call.json.get("user_id").asInt); FakeServer.ok() }
        "GET user/followings" -> Accounts.signedIn(call) { me -> list(call, "followings", people(me.following).map(Discovery::card)) }
        "GET user/viewers" -> Accounts.signedIn(call) { me ->
            list(call, "viewers", Accounts.accounts.filter { me.id in it.viewed }.map { person(me, it) + ("last_viewed_at" to it.viewed[me.id]) })
        }
        "GET user/views" -> Accounts.signedIn(call) { me -> list(call, "views", people(me.viewed.keys).map { person(me, it) + ("last_viewed_at" to me.viewed[it.id]) }) }
        "POST logout" -> Accounts.signedIn(call) { it.token = java.util.UUID.randomUUID().toString(); FakeServer.ok() }
        "POST user/destroy" -> Accounts.signedIn(call) { Accounts.accounts.remove(it); FakeServer.ok() }
        else -> null
    }

    private fun people(ids: Collection<Int>) = ids.mapNotNull { id -> Accounts.accounts.firstOrNull { it.id == id } }

    private fun person(me: Account, who: Account) = mapOf(
        "id" to who.id, "is_following" to (who.id in me.following), "profile" to mapOf("head" to who.head, "nickname" to who.nickname)
    )

    /** One page (per_page, page from 1) of the rows under [key]. */
    private fun list(call: Call, key: String, rows: List<Any?>): MockResponse {
        val perPage = call.query("per_page")?.toInt() ?: 15
        val page = call.query("page")?.toInt() ?: 1
        return FakeServer.ok(mapOf("data" to mapOf(key to rows.drop((page - 1) * perPage).take(perPage))))
    }
}
