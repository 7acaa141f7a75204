// Stand-in for the app's server (REST under /api/ and the socket at /socket), which can't be had
// here. It runs on a free port of this machine, keeps its own state in memory, and answers the
// calls the app makes, in the JSON shapes the app's beans read.
package com.elrevan.livestream.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList

object FakeServer {
    private val server = MockWebServer()
    private val gson = Gson()
    private var started = false

    /** Whether login/pre offers the guest start (true) or email sign-up (false). */
    @Volatile
    var guestStart = true

    /** Every request received, as "METHOD path" with its body. */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()

    /** The bodies of the requests received on this route ("METHOD path"), as pairs. */
    fun requests(route: String) = requests.filter { it.first == route }

    /** The same requests as "METHOD path?query". */
    val queries = CopyOnWriteArrayList<String>()
    private val sockets = CopyOnWriteArrayList<WebSocket>()
    private val socketClients = java.util.concurrent.ConcurrentHashMap<WebSocket, String>()
    private val socketUsers = java.util.concurrent.ConcurrentHashMap<String, Int>()
    private var nextClient = 1

    val apiUrl: String get() = server.url("/api/").toString()
    val socketUrl: String get() = apiUrl.replaceFirst("http", "ws").removeSuffix("api/") + "socket"

    /**
     * Starts once per JVM and points the app's bootstrap address (AppConfig.serverIP) here.
     */
    @Synchronized
    fun start(): FakeServer {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = answer(request)
            }
            server.start()
            started = true
        }
        System.setProperty("livestream.server", apiUrl)
        return this
    }

    /** Routes refused (errorCode 500) while listed, as a server that fails them. */
    val failing = java.util.concurrent.CopyOnWriteArraySet<String>()

    /** Routes answered a second late while listed, as a slow server. */
    val slow = java.util.concurrent.CopyOnWriteArraySet<String>()

    /** Forgets what earlier runs did. */
    fun reset() {
        guestStart = true
        failing.clear()
        slow.clear()
        requests.clear()
        queries.clear()
        socketUsers.clear()
        Shell.today = System.currentTimeMillis() / 86_400_000
        Discovery.matchAvailable = true
        Accounts.reset()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path == "/socket") return socket()
        val route = request.method + " " + path.removePrefix("/api/")
        val raw = request.body.readByteArray()
        val body = String(raw)
        requests.add(route to body)
        queries.add(route + (request.requestUrl!!.query?.let { "?$it" } ?: ""))
        val call = Call(request, route, body, raw)
        if (route in failing) return error(500, "Server error")
        return when (route) {
            "POST init" -> ok(mapOf("data" to mapOf("api_url" to apiUrl, "socket_url" to socketUrl)))
            "POST login/pre" -> ok(mapOf("data" to mapOf("method" to mapOf("guest" to guestStart))))
            else -> Accounts.answer(call) ?: fail(404, "no such endpoint: $route")
        }.apply { if (route in slow) setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS) }
    }

    /** One request as the route handlers see it. */
    class Call(val request: RecordedRequest, val route: String, val body: String, val raw: ByteArray) {
        val json: JsonObject by lazy {
            if (body.trimStart().startsWith("{")) JsonParser.parseString(body).asJsonObject else JsonObject()
        }

        fun query(name: String): String? = request.requestUrl!!.queryParameter(name)

        val token: String? get() = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
    }

    private fun socket(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val clientId = "client-${nextClient++}"
            sockets.add(webSocket)
            socketClients[webSocket] = clientId
            webSocket.send(gson.toJson(mapOf("event_code" to 0, "data" to mapOf("client_id" to clientId))))
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)
    })

    private fun forget(webSocket: WebSocket) {
        sockets.remove(webSocket)
        socketClients.remove(webSocket)
    }

    /** pusher/bind: the socket with this client id belongs to this user from now on. */
    fun bindSocket(clientId: String, user: Accounts.Account) {
        socketUsers[clientId] = user.id
    }

    /** Sends an event over the sockets bound to this user (the other side's part in a test). */
    fun push(user: Accounts.Account, event: Map<String, Any?>) {
        val text = gson.toJson(event)
        sockets.filter { socketUsers[socketClients[it]] == user.id }.forEach { it.send(text) }
    }

    fun ok(body: Any = emptyMap<String, Any>()) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /**
     * A refusal as the app reads it: the request went through, the body carries errorCode
     * (HttpCode) and the message to show.
     */
    fun error(code: Int, message: String) = ok(mapOf("errorCode" to code, "message" to message))

    fun fail(code: Int, message: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(mapOf("message" to message)))
}
