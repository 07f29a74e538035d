/*
 * Replacement of the cloud storage service that the diagnostics upload sends to, for the tests and
 * the start command: a plain HTTP server on this machine that keeps each object PUT to
 * /<bucket>/<key> as a file in <root>/<bucket>/<key>, and serves it back on GET. It accepts any
 * access key and records which one stored each object; it checks no signatures.
 */
package bucketserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class BucketServer(
    /** The folder that holds one folder per bucket. */
    val root: File
) : Closeable {

    private var server: HttpServer? = null
    private val accessKeys = ConcurrentHashMap<String, String>()

    /** The storage endpoint, such as http://localhost:48081/ (the stand-in's com.amazonaws.s3.endpoint). */
    val url: String get() = "http://localhost:${server!!.address.port}/"

    /** Starts on the port (0 for any free one); DEFAULT_PORT is where the app's storage client looks by default. */
    fun start(port: Int = 0): BucketServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("localhost"), port), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        server = http
        return this
    }

    override fun close() {
        server?.stop(0)
        server = null
    }

    /** The keys stored in the bucket, sorted. */
    fun keys(bucket: String): List<String> {
        val folder = File(root, bucket)
        return folder.walkTopDown().filter { it.isFile }.map { it.relativeTo(folder).invariantSeparatorsPath }.sorted().toList()
    }

    /** The stored object, or null. */
    fun read(bucket: String, key: String): ByteArray? = objectFile(bucket, key).takeIf { it.isFile }?.readBytes()

    /** The access key that stored the object, or null. */
    fun accessKey(bucket: String, key: String): String? = accessKeys["$bucket/$key"]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/")
        val bucket = decode(path.substringBefore('/'))
        val key = decode(path.substringAfter('/', ""))
        val file = objectFile(bucket, key)
        if (bucket.isEmpty() || key.isEmpty()) {
            exchange.sendResponseHeaders(400, -1)
            return
        }
        when (exchange.requestMethod) {
            "PUT" -> {
                file.parentFile.mkdirs()
                file.outputStream().use { exchange.requestBody.copyTo(it) }
                exchange.requestHeaders.getFirst("Authorization")?.removePrefix("AWS ")?.let { accessKeys["$bucket/$key"] = it }
                exchange.sendResponseHeaders(200, -1)
            }
            "GET" -> if (file.isFile) {
                exchange.sendResponseHeaders(200, file.length())
                file.inputStream().use { it.copyTo(exchange.responseBody) }
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            else -> exchange.sendResponseHeaders(405, -1)
        }
    }

    private fun objectFile(bucket: String, key: String) = File(File(root, bucket), key)

    private fun decode(part: String) = URLDecoder.decode(part, "UTF-8")

    companion object {
        /** The port of the storage endpoint the app's storage client uses when no other is set. */
        const val DEFAULT_PORT = 48081
    }
}
