// Part of the server stand-in: the anchors (role 2 accounts) with their profiles and state, the
// swipe deck (like list, follow, dislike) and starting a call.
package com.elrevan.livestream.server

import com.elrevan.livestream.server.Accounts.Account
import com.elrevan.livestream.server.FakeServer.Call
import okhttp3.mockwebserver.MockResponse
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater

object Anchors {
    val anchors get() = Accounts.accounts.filter { it.role == 2 }

    private val names = listOf("Mia", "Luna", "Sofia", "Elena", "Aria", "Nora")
    private val countries = listOf("Brazil", "Colombia", null, "Spain", "Mexico", "Peru")
    private val colours = listOf(0xE91E63, 0x9C27B0, 0x3F51B5, 0x009688, 0xFF9800, 0x795548)

    /** Six anchors, each with a picture of her own colour. */
    fun seed() {
        names.forEachIndexed { i, name ->
            Accounts.add {
                role = 2
                nickname = name
                age = 21 + i
                gender = 2
                country = countries[i]
                price = 60 + 20 * i
                head = Accounts.store(png(colours[i]))
                photos = listOf(head!!, Accounts.store(png(colours[(i + 1) % colours.size])))
                mood = "Hi, I am $name"
                rating = "4.${9 - i}"
                top = i + 1
                online = i != 4
                busy = i == 3
                attrs = mapOf(
                    "height" to "16${i}cm", "weight" to "5${i}kg", "body_type" to listOf("petite", "athletic", "curvy", "bbw")[i % 4],
                    "belong" to listOf("latina", "asian", "caucasian", "ebony")[i % 4], "hair_color" to listOf("black", "blond", "brown", "red")[i % 4],
                    "constellation" to "aries"
                )
                videos.add(Accounts.store(Discovery.video(), "mp4") to head!!)
            }
        }
    }

    fun byId(id: Int) = anchors.firstOrNull { it.id == id }

    /** Anchors a user sees: not the ones blocked. */
    fun visibleTo(user: Account?) = anchors.filter { user == null || it.id !in user.blocked }

    fun answer(call: Call): MockResponse? = when (call.route) {
        "GET user/like/list" -> Accounts.signedIn(call) { likeList(it, call) }
        "POST user/follow" -> if (!call.json.has("ids")) null else Accounts.signedIn(call) { user -> ids(call).forEach { user.following.add(it); user.disliked.remove(it) }; FakeServer.ok() }
        "POST user/dislike" -> Accounts.signedIn(call) { user -> ids(call).forEach { user.disliked.add(it); user.following.remove(it) }; FakeServer.ok() }
        "POST call" -> Accounts.signedIn(call) { startCall(it, call) }
        else -> null
    }

    private fun ids(call: Call): List<Int> = call.json.getAsJsonArray("ids")?.map { it.asInt } ?: emptyList()

    /** Anchors the user has neither followed nor disliked (status 3), a page at a time. */
    private fun likeList(user: Account, call: Call): MockResponse {
        val perPage = call.query("per_page")?.toInt() ?: 15
        val page = call.query("page")?.toInt() ?: 1
        val open = visibleTo(user).filter { it.id !in user.following && it.id !in user.disliked }
        val users = open.drop((page - 1) * perPage).take(perPage).map {
            mapOf("id" to it.id, "profile" to profile(it))
        }
        return FakeServer.ok(mapOf("data" to mapOf("users" to users)))
    }

    fun profile(anchor: Account) = mapOf(
        "head" to anchor.head, "nickname" to anchor.nickname, "age" to anchor.age,
        "location" to mapOf("country" to anchor.country)
    )

    /** A video call costs the anchor's price a minute: less than that in the balance is refused. */
    private fun startCall(user: Account, call: Call): MockResponse {
        val form = call.body.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val anchor = byId(form["callee_id"]?.toIntOrNull() ?: 0) ?: return FakeServer.error(404, "No such anchor")
        if (user.balance < anchor.price) return FakeServer.error(402, "Not enough coins for a call")
        if (!anchor.online || anchor.busy) return FakeServer.error(409, "${anchor.nickname} is not available")
        Calls.start(user, anchor)
        return FakeServer.ok()
    }

    /** A small solid PNG. */
    fun png(rgb: Int, size: Int = 64): ByteArray {
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) }
        }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val packed = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val head = type.toByteArray()
            out.write(int(data.size))
            out.write(head)
            out.write(data)
            out.write(int(CRC32().apply { update(head); update(data) }.value.toInt()))
        }
        chunk("IHDR", int(size) + int(size) + byteArrayOf(8, 2, 0, 0, 0))
        chunk("IDAT", packed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
}
