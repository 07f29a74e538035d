/*
 * Replacement of the remote-assist data channel backend, for the tests and the start command; it runs
 * on this machine over plain WebSocket, carried by OkHttp's MockWebServer. Each session is a room at
 * /remoteAssist/<session id>: the app and the clinician (see Clinician) connect to it with a bearer
 * token, and the server relays each client frame ("Origin: C") to the other peers. The server's own
 * frames carry "Origin: S": a connection or disconnection event with the number of peers, a
 * keep-alive answer, or an error for a frame it cannot deliver (wrongFormat, wrongOrigin,
 * undeliverable, payloadTooLargeException). A frame is header lines ("Key: value"), a blank line and
 * a JSON body. Tokens are not verified: any bearer token is let in.
 */
package datachannelserver

import com.google.gson.Gson
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DataChannelServer(
    /** The largest body, in characters, that is relayed. */
    private val maxBodyLength: Int = 64 * 1024
) : Closeable {

    private val gson = Gson()
    private val server = MockWebServer()
    private val sessions = ConcurrentHashMap<String, CopyOnWriteArrayList<WebSocket>>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val sessionId = request.path?.removePrefix(PATH_PREFIX)
                    ?.takeIf { request.path!!.startsWith(PATH_PREFIX) && it.isNotEmpty() }
                    ?: return MockResponse().setResponseCode(404)
                if (request.getHeader("Authorization")?.startsWith("Bearer ") != true) {
                    return MockResponse().setResponseCode(401)
                }
                return MockResponse().withWebSocketUpgrade(PeerListener(sessionId))
            }
        }
        server.start()
    }

    /** The address of session [sessionId], as a createOrJoin answer gives it in dataSocketURL. */
    fun url(sessionId: String): String = "ws://${server.hostName}:${server.port}$PATH_PREFIX$sessionId"

    /** The sessions that someone has connected to. */
    fun sessionIds(): Set<String> = sessions.keys.toSet()

    /** The number of peers connected to session [sessionId]. */
    fun connectionCount(sessionId: String): Int = sessions[sessionId]?.size ?: 0

    override fun close() {
        sessions.values.flatten().forEach { it.close(GOING_AWAY, "Server is shutting down") }
        server.shutdown()
    }

    private inner class PeerListener(private val sessionId: String) : WebSocketListener() {

        private val peers get() = sessions.getOrPut(sessionId) { CopyOnWriteArrayList() }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            peers += webSocket
            broadcastEvent("connection")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = Frame.parse(text)
            when {
                frame == null -> sendError(webSocket, ERROR_WRONG_FORMAT, text)
                frame.headers.containsKey(HEADER_KEEP_ALIVE) ->
                    webSocket.send(Frame(mapOf(HEADER_ORIGIN to ORIGIN_SERVER, HEADER_KEEP_ALIVE to frame.headers.getValue(HEADER_KEEP_ALIVE)), "{}").toString())
                frame.headers[HEADER_ORIGIN] != ORIGIN_CLIENT -> sendError(webSocket, ERROR_WRONG_ORIGIN, text)
                frame.body.length > maxBodyLength -> sendError(webSocket, ERROR_PAYLOAD_TOO_LARGE, text)
                else -> {
                    val others = peers.filter { it != webSocket }
                    if (others.isEmpty()) sendError(webSocket, ERROR_UNDELIVERABLE, text)
                    others.forEach { it.send(text) }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
            leave(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            leave(webSocket)
        }

        private fun leave(webSocket: WebSocket) {
            if (peers.remove(webSocket)) {
                broadcastEvent("disconnection")
            }
        }

        private fun broadcastEvent(event: String) {
            val body = gson.toJson(mapOf("event" to event, "numberOfConnections" to peers.size))
            peers.forEach { it.send(Frame(mapOf(HEADER_ORIGIN to ORIGIN_SERVER), body).toString()) }
        }

        /** Long bodies are cut to [maxBodyLength] and marked as truncated. */
        private fun sendError(webSocket: WebSocket, error: String, rawFrame: String) {
            val truncated = rawFrame.length > maxBodyLength
            val body = gson.toJson(mapOf("error" to error, "truncated" to truncated, "body" to rawFrame.take(maxBodyLength)))
            webSocket.send(Frame(mapOf(HEADER_ORIGIN to ORIGIN_SERVER), body).toString())
        }
    }

    /** A data channel frame: headers, a blank line, then the body. */
    class Frame(val headers: Map<String, String>, val body: String) {

        override fun toString(): String =
            headers.entries.joinToString("\n") { "${it.key}: ${it.value}" } + "\n\n" + body

        companion object {
            /** Null when the text has no blank line or a header line without ':'. */
            fun parse(text: String): Frame? {
                val parts = text.split("\n\n", limit = 2)
                if (parts.size != 2) return null
                val headers = parts[0].split("\n").map { line ->
                    val keyValue = line.split(":", limit = 2)
                    if (keyValue.size != 2) return null
                    keyValue[0].trim() to keyValue[1].trim()
                }
                return Frame(headers.toMap(), parts[1])
            }
        }
    }

    companion object {
        const val PATH_PREFIX = "/remoteAssist/"
        const val HEADER_ORIGIN = "Origin"
        const val HEADER_KEEP_ALIVE = "Keep-Alive"
        const val ORIGIN_CLIENT = "C"
        const val ORIGIN_SERVER = "S"
        const val ERROR_WRONG_FORMAT = "wrongFormat"
        const val ERROR_WRONG_ORIGIN = "wrongOrigin"
        const val ERROR_UNDELIVERABLE = "undeliverable"
        const val ERROR_PAYLOAD_TOO_LARGE = "payloadTooLargeException"
        private const val GOING_AWAY = 1001
    }
}
