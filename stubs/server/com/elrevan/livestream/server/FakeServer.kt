// Stand-in for the app's server (REST under /api/ and the socket at /socket), which can't be had
// here. It runs on a free port of this machine, keeps its own state in memory, and answers the
// calls the app makes, in the JSON shapes the app's beans read.
package com.elrevan.livestream.server

import com.google.gson.Gson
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
    private val sockets = CopyOnWriteArrayList<WebSocket>()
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

    /** Forgets what earlier runs did. */
    fun reset() {
        guestStart = true
        requests.clear()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path == "/socket") return socket()
        val route = request.method + " " + path.removePrefix("/api/")
        val body = request.body.readUtf8()
        requests.add(route to body)
        return when (route) {
            "POST init" -> ok(mapOf("data" to mapOf("api_url" to apiUrl, "socket_url" to socketUrl)))
            "POST login/pre" -> ok(mapOf("data" to mapOf("method" to mapOf("guest" to guestStart))))
            else -> fail(404, "no such endpoint: $route")
        }
    }

    private fun socket(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets.add(webSocket)
            webSocket.send(gson.toJson(mapOf("event_code" to 0, "data" to mapOf("client_id" to "client-${nextClient++}"))))
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
        }
    })

    /** Sends an event to every connected app. */
    fun push(event: Map<String, Any?>) {
        val text = gson.toJson(event)
        sockets.forEach { it.send(text) }
    }

    private fun ok(body: Any) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun fail(code: Int, message: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(mapOf("message" to message)))
}
