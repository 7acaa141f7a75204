// Part of the server stand-in: the banner, anchor lists and their filters, the hot match, anchor
// profiles with photos and videos, rankings, follow/unfollow, block and report.
package com.elrevan.livestream.server

import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse
import java.io.File

object Discovery {
    /** Whether GET match finds anyone. */
    @Volatile
    var matchAvailable = true

    /** A short video for the anchors' shows: the app's own start video when it is at hand. */
    fun video(): ByteArray = listOf("src/main/res/raw", "../src/main/res/raw").map(::File)
        .firstOrNull { it.isDirectory }?.listFiles()?.firstOrNull { it.name.endsWith(".mp4") }?.readBytes() ?: ByteArray(0)

    fun answer(call: Call): MockResponse? {
        val user = Accounts.byToken(call.token)
        return when (call.route) {
            "GET ad/list" -> FakeServer.ok(mapOf("data" to mapOf("ads" to banner())))
            "GET anchor/list" -> FakeServer.ok(mapOf("data" to mapOf("anchors" to list(user, call))))
            "GET match" -> if (!matchAvailable) FakeServer.error(404, "Nobody is free now") else match(user)
            "GET video/list" -> videos(call)
            "GET user/detail" -> Accounts.signedIn(call) { detail(it, call) }
            "GET rank" -> FakeServer.ok(mapOf("data" to mapOf("rank" to rank(call))))
            "POST user/follow" -> if (call.json.has("user_id")) Accounts.signedIn(call) { it.following.add(call.json.get("user_id").asInt); FakeServer.ok() } else null
            "POST user/unfollow" -> Accounts.signedIn(call) { it.following.remove(call.json.get("user_id").asInt); FakeServer.ok() }
            "POST user/block" -> Accounts.signedIn(call) { it.blocked.add(call.json.get("user_id").asInt); FakeServer.ok() }
            "POST user/report" -> Accounts.signedIn(call) { it.reports.add(call.body); FakeServer.ok() }
            else -> null
        }
    }

    /** The first two anchors' profiles and a web page. */
    private fun banner(): List<Map<String, Any?>> {
        val (first, second) = Anchors.anchors
        return listOf(
            mapOf("media_url" to first.head, "link" to mapOf("type" to 1, "user_id" to first.id)),
            mapOf("media_url" to second.head, "link" to mapOf("type" to 2, "url" to FakeServer.apiUrl + "join"))
        )
    }

    fun card(anchor: Account) = mapOf(
        "id" to anchor.id, "top" to anchor.top, "is_busy" to anchor.busy, "is_online" to anchor.online,
        "profile" to mapOf("head" to anchor.head, "nickname" to anchor.nickname, "age" to anchor.age),
        "anchor" to mapOf("price" to anchor.price, "top" to anchor.top, "comment" to mapOf("rating" to anchor.rating))
    )

    /** rank: by their TOP place; recommend: the free ones; hot: everyone, filtered by the attributes given. */
    private fun list(user: Account?, call: Call): List<Map<String, Any?>> {
        var anchors = Anchors.visibleTo(user)
        when (call.query("filter[quick]")) {
            "rank" -> anchors = anchors.sortedBy { it.top }
            "recommend" -> anchors = anchors.filter { it.online && !it.busy }
        }
        for (attr in listOf("body_type", "belong", "hair_color")) {
            val wanted = call.query("filter[attrs][$attr]")
            if (!wanted.isNullOrBlank()) anchors = anchors.filter { it.attrs[attr].equals(wanted, ignoreCase = true) }
        }
        val perPage = call.query("per_page")?.toInt() ?: 15
        val page = call.query("page")?.toInt() ?: 1
        return anchors.drop((page - 1) * perPage).take(perPage).map(::card)
    }

    /** The first free anchor the user has not blocked. */
    private fun match(user: Account?): MockResponse {
        val anchor = Anchors.visibleTo(user).firstOrNull { it.online && !it.busy }
            ?: return FakeServer.error(404, "Nobody is free now")
        return FakeServer.ok(mapOf("data" to card(anchor) + mapOf("profile" to mapOf("nickname" to anchor.nickname, "age" to anchor.age))))
    }

    private fun videos(call: Call): MockResponse {
        val anchor = Anchors.byId(call.query("filter[user_id]")?.toInt() ?: 0)
        val videos = anchor?.videos?.map { (url, cover) -> mapOf("cover" to cover, "file" to mapOf("url" to url)) } ?: emptyList()
        return FakeServer.ok(mapOf("data" to mapOf("videos" to videos)))
    }

    private fun detail(user: Account, call: Call): MockResponse {
        val id = call.query("user_id")?.toInt() ?: 0
        val who = Accounts.accounts.firstOrNull { it.id == id } ?: return FakeServer.error(404, "No such user")
        user.viewed[who.id] = System.currentTimeMillis() / 1000
        return FakeServer.ok(
            mapOf(
                "data" to mapOf(
                    "id" to who.id, "role" to who.role, "photos" to who.photos,
                    "is_following" to (who.id in user.following), "is_online" to who.online, "is_busy" to who.busy,
                    "profile" to mapOf(
                        "head" to who.head, "nickname" to who.nickname, "age" to who.age, "mood" to who.mood,
                        "location" to mapOf("country" to who.country), "attrs" to who.attrs
                    ),
                    "anchor" to mapOf("price" to who.price, "comment" to mapOf("rating" to who.rating))
                )
            )
        )
    }

    /**
     * type 1 anchors by TOP place, 2 users by balance (gold), 3 anchors by coins received,
     * 4 lovers: users by what they spent (on one anchor when anchor_id is given), each beside the
     * anchor he spent on (other_people). range (day, week, month) is taken as one period here.
     */
    private fun rank(call: Call): List<Map<String, Any?>> {
        val anchorId = call.query("anchor_id")?.toIntOrNull()
        val users = Accounts.accounts.filter { it.role == 1 }
        fun person(a: Account) = mapOf("head" to a.head, "nickname" to a.nickname)
        val type = call.query("type")
        val rows: List<Pair<Account, Int>> = when (type) {
            "1" -> Anchors.anchors.sortedBy { it.top }.map { it to (100 - it.top) }
            "2" -> users.sortedByDescending { it.balance }.map { it to it.balance }
            "3" -> Anchors.anchors.map { a -> a to users.sumOf { it.spentOn[a.id] ?: 0 } }.sortedByDescending { it.second }
            else -> users.map { u -> u to (if (anchorId != null) u.spentOn[anchorId] ?: 0 else u.spentOn.values.sum()) }
                .filter { it.second > 0 }.sortedByDescending { it.second }
        }
        val perPage = call.query("per_page")?.toInt() ?: 15
        return rows.take(perPage).map { (who, score) ->
            val other = if (type in listOf("1", "2", "3")) who else Anchors.byId(anchorId ?: who.spentOn.maxByOrNull { it.value }!!.key)!!
            mapOf("id" to who.id, "score" to score, "profile" to person(who), "other_people" to mapOf("id" to other.id, "profile" to person(other)))
        }
    }
}
