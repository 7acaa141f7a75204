package com.elrevan.livestream.network.socket

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.elrevan.livestream.network.client.CustomOkHttpClient
import com.elrevan.livestream.network.config.ServerUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import unnamed.AppPreferences

/**
 * The socket to the server. Every frame it receives goes out as the broadcast
 * com.ACTION_NOTIFICATION_MESSAGE with the frame under "message", which SocketReceiver routes.
 */
object BindSocket {
    private var webSocket: WebSocket? = null
    // The current socket's listener, set before it connects: its first frame can come before
    // newWebSocket has returned.
    @Volatile
    private var listener: WebSocketListener? = null
    private val handler = Handler(Looper.getMainLooper())

    fun initSocket(context: Context) {
        val appContext = context.applicationContext
        webSocket?.close(1000, null)
        val url = AppPreferences.instance.socketUrl.ifBlank { ServerUrl.serverSocketIP }
        val request = Request.Builder().url(url).build()
        listener = object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // A socket that a newer one replaced delivers nothing more.
                if (listener !== this) return
                val intent = Intent("com.ACTION_NOTIFICATION_MESSAGE")
                intent.setPackage(appContext.packageName)
                intent.putExtra("message", text)
                appContext.sendBroadcast(intent)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Connects again a little later, unless a newer socket has replaced this one.
                handler.postDelayed({
                    if (listener === this) initSocket(appContext)
                }, 5000)
            }
        }
        webSocket = CustomOkHttpClient.client.newWebSocket(request, listener!!)
    }
}
