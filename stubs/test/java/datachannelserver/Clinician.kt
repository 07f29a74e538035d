/*
 * The clinician's side of a remote-assist session, part of the data channel backend replacement
 * (DataChannelServer): it connects to a session as the clinician's client does and speaks the
 * clinical communications protocol. It acknowledges each chat message it receives, and sends the
 * chat messages and device requests (discover, reserve, release, read, write, operate) that a test
 * gives it; what the app sends back is kept and can be awaited.
 */
package datachannelserver

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.Closeable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class Clinician(url: String, token: String = UUID.randomUUID().toString()) : Closeable {

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val client = OkHttpClient()
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US)

    /** The JSON bodies of the frames the app sent, in the order they came. */
    val received: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** The JSON bodies of the server's own frames (events and errors). */
    val serverFrames: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    @Volatile
    var isOpen = false
        private set

    private val webSocket: WebSocket = client.newWebSocket(
        Request.Builder().url(url).header("Authorization", "Bearer $token").build(),
        object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                isOpen = true
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val frame = DataChannelServer.Frame.parse(text) ?: return
                if (frame.headers.containsKey(DataChannelServer.HEADER_KEEP_ALIVE)) return
                @Suppress("UNCHECKED_CAST")
                val body = gson.fromJson(frame.body, Map::class.java) as Map<String, Any?>
                if (frame.headers[DataChannelServer.HEADER_ORIGIN] == DataChannelServer.ORIGIN_SERVER) {
                    serverFrames += body
                } else {
                    received += body
                    if (body[TYPE_IDENTIFIER] == "chat.message.request") {
                        send(mapOf(TYPE_IDENTIFIER to "chat.message.response", REQUEST_ID to body[REQUEST_ID],
                            "timestamp" to timestampFormat.format(Date())))
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                isOpen = false
                webSocket.close(code, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                isOpen = false
            }
        })

    /** Sends a chat message; returns its request id. */
    fun sendChatMessage(message: String): String =
        sendRequest("chat.message.request", mapOf("message" to message, "timestamp" to timestampFormat.format(Date())))

    fun discoverDevices(): String = sendRequest("devices.discover.request", emptyMap())

    fun reserveDevices(deviceIds: List<String>): String = sendRequest("devices.reserve.request", mapOf("device_ids" to deviceIds))

    fun releaseDevices(deviceIds: List<String>): String = sendRequest("devices.release.request", mapOf("device_ids" to deviceIds))

    /** [data] is the Base64 SPAPI request of each attribute. */
    fun readAttribute(deviceId: String, data: List<String>): String =
        sendRequest("spapi.read_attribute.request", mapOf("device_id" to deviceId, "data" to data))

    fun writeAttribute(deviceId: String, data: List<String>, spapiId: Int): String =
        sendRequest("spapi.write_attribute.request", mapOf("device_id" to deviceId, "data" to data, "spapi_id" to spapiId))

    fun performOperation(deviceId: String, data: List<String>, expectsResult: Boolean): String =
        sendRequest("spapi.perform_operation.request", mapOf("device_id" to deviceId, "data" to data, "expects_result" to expectsResult))

    /** Sends any protocol message, given as its JSON fields. */
    fun send(body: Map<String, Any?>) {
        webSocket.send(DataChannelServer.Frame(mapOf(DataChannelServer.HEADER_ORIGIN to DataChannelServer.ORIGIN_CLIENT), gson.toJson(body)).toString())
    }

    /**
     * Waits up to [timeoutMillis] for the app's answer to request [requestId], running [whileWaiting]
     * between looks (a test's main looper, for one). Null when none came.
     */
    fun awaitResponse(requestId: String, timeoutMillis: Long = 5000, whileWaiting: () -> Unit = {}): Map<String, Any?>? =
        await(timeoutMillis, whileWaiting) { received.firstOrNull { it[REQUEST_ID] == requestId } }

    /** Waits for the first frame the app sent with [typeIdentifier]. */
    fun awaitMessage(typeIdentifier: String, timeoutMillis: Long = 5000, whileWaiting: () -> Unit = {}): Map<String, Any?>? =
        await(timeoutMillis, whileWaiting) { received.firstOrNull { it[TYPE_IDENTIFIER] == typeIdentifier } }

    fun <T> await(timeoutMillis: Long, whileWaiting: () -> Unit, find: () -> T?): T? {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            whileWaiting()
            find()?.let { return it }
            Thread.sleep(POLL_MILLIS)
        }
        return find()
    }

    override fun close() {
        webSocket.close(NORMAL_CLOSURE, "Session is ended")
        client.dispatcher.executorService.shutdown()
    }

    private fun sendRequest(typeIdentifier: String, fields: Map<String, Any?>): String {
        val requestId = UUID.randomUUID().toString()
        send(mapOf(TYPE_IDENTIFIER to typeIdentifier, REQUEST_ID to requestId) + fields)
        return requestId
    }

    private companion object {
        const val TYPE_IDENTIFIER = "type_identifier"
        const val REQUEST_ID = "request_id"
        const val NORMAL_CLOSURE = 1000
        const val POLL_MILLIS = 20L
    }
}
