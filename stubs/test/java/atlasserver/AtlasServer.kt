/*
 * Replacement of the app's cloud server ("Atlas"), for the tests and the start command; it runs on
 * this machine over plain HTTP, carried by OkHttp's MockWebServer. It serves, on one port:
 * - the REST API the app calls under /5 (tokens, service discovery, user and user domain, device
 *   challenges and tokens, firmware updates, media credentials, remote-assist sessions on the given
 *   DataChannelServer), the login page with its redirect to the app, and the signup and redirect pages;
 * - the remote configuration (/bootstrap/android.json), which points the app's version at this server;
 * - the notifications API (/v1/device/register, /v1/device/deregister, /v1/pushNotification);
 * - the document store that the document database replacement replicates with (/cds/_bulk_docs,
 *   /cds/_changes, and HEAD /cds/<document> for a document's revision);
 * - the payments GraphQL API (POST to the API URL, from which the app derives its payments URL, or
 *   to the announced payments URL): the query requiresPayment(checkId) answers the fields it selects
 *   from the payment that the clinic requested for that check (see requestPayment).
 * It keeps what it is sent and answers from it. Sign-in is a plain stand-in: any user name and
 * password are accepted, and a new user is made for a name not seen before. Device cryptography
 * (challenges, key exchange, control tokens) is a plain stand-in too: it hands out random values and
 * remembers them, and checks no signatures. Video and the card payment service are not rebuilt.
 */
package atlasserver

import com.google.gson.GsonBuilder
import datachannelserver.DataChannelServer
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.Closeable
import java.net.InetAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class AtlasServer(
    /** How long an access token is valid. */
    var accessTokenLifetimeMillis: Long = 60 * 60 * 1000L,
    /** The data channel server whose sessions createOrJoin hands out; none, and createOrJoin is refused. */
    var dataChannel: DataChannelServer? = null
) : Closeable {

    /** A document of a user's document store. */
    data class StoredDocument(val id: String, val rev: String, val deleted: Boolean, val body: Map<String, Any?>, val seq: Long)

    /** A push registration of a device. */
    data class PushRegistration(val token: String, val platform: String, val appId: String, val user: String?)

    /** A firmware release that the server offers. */
    private class Firmware(val version: Map<String, Any?>, val releaseNotes: Map<String, Any?>?, val body: ByteArray)

    private inner class User(val username: String) {
        val id: String = UUID.randomUUID().toString()
        val privarioId: String = "P" + id.replace("-", "").take(10).uppercase()
        /** The account's user name identifier (the sign-in name is the CIM user name). */
        val usernameId: String = UUID.randomUUID().toString()
        var deleted = false
        /** The user's own person (data model JSON), made at sign-up. */
        val person: Map<String, Any?> = mapOf(
            "_id" to id, "givenName" to username,
            "schema" to mapOf("schema" to "Privario", "class" to "Person", "version" to "1.3"))
        var domain: Map<String, Any?> = mapOf(
            "self" to mapOf("actual" to person, "aliases" to emptyList<Any>()),
            "related" to emptyList<Any>(), "dataSyncSettings" to emptyList<Any>())
        var lastSequence = 0L
        val documents = LinkedHashMap<String, StoredDocument>()
    }

    private class Token(val user: User, val expiry: Long)

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val random = SecureRandom()
    private val server = MockWebServer()
    private val users = LinkedHashMap<String, User>()
    private val accessTokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, User>()
    private val sessions = HashMap<String, User>()
    private val challenges = HashMap<String, Map<String, Any?>>()
    private val verifiedDevices = HashSet<String>()
    private val firmware = ArrayList<Firmware>()
    private val remoteAssistSessions = HashMap<String, Map<String, Any?>>()
    private val registrations = LinkedHashMap<String, PushRegistration>()
    private val notifications = ArrayList<Map<String, Any?>>()
    private val media = LinkedHashMap<String, ByteArray>()
    private val payments = HashMap<String, Map<String, Any?>>()

    /** The base URL of the API, such as http://localhost:12345/ (the app's url_atlas setting). */
    val url: String get() = "http://localhost:${server.port}/"

    fun start(port: Int = 0): AtlasServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@AtlasServer) {
                try {
                    handle(request)
                } catch (e: Exception) {
                    error(500, 500, "server_error", e.toString())
                }
            }
        }
        server.start(InetAddress.getByName("localhost"), port)
        return this
    }

    override fun close() = server.shutdown()

    // Data for the tests to read or seed

    /** Stores a document in the user's document store, as another device or the clinic would. */
    @Synchronized
    fun putDocument(username: String, id: String, body: Map<String, Any?>): String {
        val user = userNamed(username)
        val current = user.documents[id]
        val rev = "${(current?.let { generation(it.rev) } ?: 0) + 1}-${randomHex(16)}"
        user.documents[id] = StoredDocument(id, rev, false, body, ++user.lastSequence)
        return rev
    }

    /** The user's stored document, or null. */
    @Synchronized
    fun document(username: String, id: String): StoredDocument? = users[username]?.documents?.get(id)

    /** Publishes a firmware release: its version (as DeviceFirmwareVersion_1_0 JSON), release notes and body. */
    @Synchronized
    fun addFirmware(version: Map<String, Any?>, releaseNotes: Map<String, Any?>?, body: ByteArray) {
        firmware += Firmware(version, releaseNotes, body)
    }

    /**
     * Stores a payment that the clinic requests for a check (its owned id, as the app sends it), as
     * the clinic's invoice would; until it is paid, requiresPayment answers it as pending.
     */
    @Synchronized
    fun requestPayment(checkId: String, amountCents: Int, currency: String, clinicAccountId: String) {
        payments[checkId] = mapOf(
            "status" to "PENDING", "clientSecret" to "pi_${randomHex(12)}_secret_${randomHex(12)}",
            "clinicAccId" to clinicAccountId, "publishableKey" to "pk_local_${randomHex(8)}",
            "amount" to amountCents.toString(), "currency" to currency)
    }

    /** Makes every access token handed out so far expire. */
    @Synchronized
    fun expireAccessTokens() {
        accessTokens.replaceAll { _, token -> Token(token.user, 0) }
    }

    @Synchronized
    fun pushRegistrations(): List<PushRegistration> = registrations.values.toList()

    @Synchronized
    fun pushNotifications(): List<Map<String, Any?>> = notifications.toList()

    /** The media uploaded to the locations that the media credentials handed out, by path. */
    @Synchronized
    fun uploadedMedia(): Map<String, ByteArray> = LinkedHashMap(media)

    /** The next request the server received (waits up to 10 s for it). */
    fun takeRequest(): RecordedRequest =
        server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS) ?: throw IllegalStateException("No request came")

    // Dispatch

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        val method = request.method!!
        return when {
            (path == "/" || path == "/payments/") && method == "POST" -> graphQl(request)
            path == "/" || path == "/5" -> json(mapOf("apiVersion" to "5"))
            path == "/bootstrap/android.json" -> json(mapOf(APP_VERSION to mapOf("atlas_url" to this.url)))
            path == "/5/auth/token" && method == "POST" -> authToken(body(request))
            path == "/5/auth/login" -> login(request)
            path == "/5/auth/signup" -> redirect("${this.url}pages/signup?lang=${url.queryParameter("lang").orEmpty()}")
            path.startsWith("/5/auth/redirect/") -> withUser(request) {
                redirect("${this.url}pages/${path.removePrefix("/5/auth/redirect/")}?lang=${url.queryParameter("lang").orEmpty()}")
            }
            path.startsWith("/pages/") -> MockResponse().setBody("<html><body><h1>${path.removePrefix("/pages/")}</h1></body></html>")
                .setHeader("Content-Type", "text/html")
            path == "/5/services/discovery" -> json(mapOf(
                "couchbaseSyncGatewayUrl" to "ws://localhost:${server.port}/cds",
                "notificationsApiUrl" to this.url,
                "paymentsApiUrl" to "${this.url}payments/"))
            path == "/5/user" && method == "GET" -> withUser(request) { user -> json(userDetails(user)) }
            path == "/5/user" && method == "DELETE" -> withUser(request) { user ->
                user.deleted = true
                json(mapOf("message" to "User ${user.username} deleted"))
            }
            path == "/5/user/domain" && method == "GET" -> withUser(request) { user ->
                json(user.domain)
            }
            path == "/5/user/domain" && method == "POST" -> withUser(request) { user -> userDomain(user, body(request)) }
            path == "/5/device/reqChallenge" || path == "/5/remoteAssist/device/reqChallenge" ->
                json(newChallenge(body(request)["sp_serial_number"]))
            path == "/5/auth/device/token" -> deviceToken(body(request))
            path == "/5/device/dhke/tksPublicKey" -> json(mapOf("force_diffie_hellman" to false, "tks_pub_key" to publicKeyCert()))
            path == "/5/device/dhke/reqVerifier" -> {
                verifiedDevices += serialKey(body(request)["sp_serial_number"])
                json(mapOf("verifier" to mapOf(
                    "access_key_generation_count" to 1L, "issue_timestamp" to timestamp(now()),
                    "expiry_timestamp" to timestamp(now() + DAY), "server_eph_pub_key" to publicKey(),
                    "server_verifier" to randomBase64(48))))
            }
            path == "/5/device/dhke/processVerifier" ->
                json(mapOf("ok" to (serialKey(body(request)["sp_serial_number"]) in verifiedDevices)))
            path == "/5/device/token/reqToken" -> withUser(request) { deviceControlToken(body(request)) }
            path == "/5/device/update/bestPossibleUpgrade" -> bestPossibleUpgrade(body(request))
            path == "/5/device/update/retrieveUpgrade" -> retrieveUpgrade(body(request))
            path == "/5/media/credentials" -> withUser(request) { mediaCredentials(body(request)) }
            path.startsWith("/media/") && method == "PUT" -> {
                media[path] = request.body.readByteArray()
                MockResponse().setResponseCode(200)
            }
            path == "/5/remoteAssist/session/createOrJoin" -> withUser(request) { remoteAssistSession(body(request)) }
            path == "/v1/device/register" -> registerDevice(request)
            path == "/v1/device/deregister" -> deregisterDevice(body(request))
            path == "/v1/pushNotification" -> pushNotification(request)
            path.startsWith("/cds/") -> withSession(request) { user -> cds(user, request, path.removePrefix("/cds/")) }
            else -> error(404, 404, "not_found", "No such endpoint: $method $path")
        }
    }

    // Sign-in and tokens

    private fun userNamed(username: String): User =
        users[username]?.takeUnless { it.deleted } ?: User(username).also { users[username] = it }

    private fun issueTokens(user: User, refreshToken: String? = null): Map<String, Any?> {
        val accessToken = randomHex(32)
        val newRefreshToken = refreshToken ?: randomHex(32)
        val sessionId = randomHex(20)
        val expiry = now() + accessTokenLifetimeMillis
        accessTokens[accessToken] = Token(user, expiry)
        refreshTokens[newRefreshToken] = user
        sessions[sessionId] = user
        return mapOf(
            "access_token" to accessToken,
            "access_token_expiry" to timestamp(expiry),
            "expires_in" to accessTokenLifetimeMillis / 1000,
            "refresh_token" to newRefreshToken,
            "refresh_token_expiry" to timestamp(now() + 30 * DAY),
            "replication_token" to mapOf("cookie_name" to SESSION_COOKIE, "session_id" to sessionId, "user_name" to user.username),
            "token_type" to "Bearer")
    }

    private fun authToken(request: Map<String, Any?>): MockResponse = when (request["grant_type"]) {
        "password" -> {
            val username = request["username"] as? String
            if (username.isNullOrBlank() || (request["password"] as? String).isNullOrEmpty()) {
                error(400, 301, "invalid_request", "User name and password are needed")
            } else {
                json(issueTokens(userNamed(username)))
            }
        }
        "refresh_token" -> {
            val token = request["refresh_token"] as? String
            val user = refreshTokens[token]
            if (user == null || user.deleted) {
                error(400, 330, "invalid_grant", "Unknown or expired refresh token")
            } else {
                json(issueTokens(user, token))
            }
        }
        else -> error(400, 300, "unsupported_grant_type", "Unsupported grant type ${request["grant_type"]}")
    }

    /**
     * The login page: a form for user name and password. Given them (in the form or the query), it
     * redirects to the app's redirect_uri with the tokens in the fragment.
     */
    private fun login(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val form = if (request.method == "POST") formFields(request.body.readUtf8()) else emptyMap()
        val parameter = { name: String -> form[name] ?: url.queryParameter(name) }
        val redirectUri = parameter("redirect_uri") ?: return error(400, 301, "invalid_request", "redirect_uri is needed")
        val username = parameter("username")
        val password = parameter("password")
        if (username.isNullOrBlank() || password.isNullOrEmpty()) {
            return MockResponse().setHeader("Content-Type", "text/html").setBody(
                """<html><body><form method="post" action="/5/auth/login">
                |<input type="hidden" name="redirect_uri" value="${redirectUri.escapeHtml()}"/>
                |<input type="hidden" name="login_hint" value="${parameter("login_hint").orEmpty().escapeHtml()}"/>
                |<input name="username"/><input name="password" type="password"/><button type="submit">Log in</button>
                |</form></body></html>""".trimMargin())
        }
        val tokens = issueTokens(userNamed(username))
        @Suppress("UNCHECKED_CAST") val replication = tokens["replication_token"] as Map<String, Any?>
        val fragment = listOf(
            "access_token" to tokens["access_token"], "access_token_expiry" to tokens["access_token_expiry"],
            "refresh_token" to tokens["refresh_token"], "token_type" to "Bearer",
            "replication_token.session_id" to replication["session_id"],
            "replication_token.cookie_name" to replication["cookie_name"],
            "replication_token.user_name" to replication["user_name"]
        ).joinToString("&") { (key, value) -> "$key=${URLEncoder.encode(value.toString(), "UTF-8")}" }
        return redirect("$redirectUri#$fragment")
    }

    private fun withUser(request: RecordedRequest, handler: (User) -> MockResponse): MockResponse {
        val authorization = request.getHeader("Authorization").orEmpty()
        val token = accessTokens[authorization.removePrefix("Bearer ").takeIf { authorization.startsWith("Bearer ") }]
        return if (token == null || token.expiry < now() || token.user.deleted) {
            error(403, 403, "forbidden", "Missing, unknown or expired access token")
        } else {
            handler(token.user)
        }
    }

    private fun userDetails(user: User) = mapOf(
        "_id" to user.id, "cimUsername" to user.username, "privarioId" to user.privarioId, "username" to user.usernameId,
        "displayName" to user.username, "country" to "GB", "countryName" to "United Kingdom", "language" to "en",
        "roles" to listOf("recipient"), "managedBy" to emptyList<String>(), "manages" to emptyList<String>(),
        "servicedBy" to emptyList<String>(), "services" to emptyList<String>(), "site" to "")

    /**
     * Takes the recipient and devices that the app captured into the user's domain: the recipient
     * becomes the user's own person, its reference an alias of it. Answers with the reference.
     */
    @Suppress("UNCHECKED_CAST")
    private fun userDomain(user: User, request: Map<String, Any?>): MockResponse {
        val userCaptured = request["userCapturedData"] as? Map<String, Any?>
        val deviceCaptured = request["deviceCapturedData"] as? Map<String, Any?>
        val person = userCaptured?.get("recipient") as? Map<String, Any?>
            ?: return error(400, 301, "invalid_request", "userCapturedData.recipient is needed")
        val reference = deviceCaptured?.get("recipientRef") as? Map<String, Any?>
        user.domain = user.domain + ("self" to mapOf("actual" to person, "aliases" to listOfNotNull(reference)))
        return json(reference ?: person)
    }

    // Devices

    private fun newChallenge(serialNumber: Any?): Map<String, Any?> {
        val identifier = UUID.randomUUID().toString()
        val challenge = mapOf(
            "identifier" to identifier,
            "challenge_data" to randomBase64(16),
            "data" to mapOf("flags" to 0L, "operation_timeout" to 60L, "request_type" to 1L, "reserved" to ""),
            "expiry_timestamp" to timestamp(now() + 5 * 60 * 1000L),
            "signature" to randomBase64(48))
        challenges[identifier] = challenge + ("sp_serial_number" to serialNumber)
        return challenge
    }

    private fun deviceToken(request: Map<String, Any?>): MockResponse {
        val challenge = challenges.remove(request["identifier"] as? String)
            ?: return error(500, 506, "invalid_challenge", "Challenge data could not be validated")
        val serialNumber = request["sp_serial_number"] ?: challenge["sp_serial_number"]
        verifiedDevices += serialKey(serialNumber)
        return json(issueTokens(userNamed("device-" + serialKey(serialNumber))))
    }

    /** A control token for a device whose physical presence was shown; otherwise a device challenge. */
    private fun deviceControlToken(request: Map<String, Any?>): MockResponse {
        val serialNumber = request["sp_serial_number"]
        if (serialKey(serialNumber) !in verifiedDevices) {
            val challenge = Base64.getEncoder().encodeToString(gson.toJson(newChallenge(serialNumber)).toByteArray())
            return error(401, 401, "device_challenge", "Physical presence of the device is needed")
                .setHeader("WWW-Authenticate", "URN deviceChallenge=\"$challenge\"")
        }
        val ttl = (request["ttl"] as? Number)?.toLong() ?: DAY / 1000
        return json(mapOf(
            "sp_serial_number" to serialNumber,
            "control_key" to randomBase64(16),
            "token" to mapOf(
                "data" to mapOf("access_key_generation_count" to 1L, "access_mask" to request["access_mask"],
                    "expiry_timestamp" to timestamp(now() + ttl * 1000), "flags" to 0L, "reserved" to 0L),
                "encrypted_control_key" to randomBase64(16),
                "nonce" to mapOf("issue_timestamp" to timestamp(now()), "randomiser" to random.nextLong()),
                "signature" to randomBase64(48))))
    }

    /** The newest published firmware for the device's product model that is newer than its own, if any. */
    @Suppress("UNCHECKED_CAST")
    private fun bestPossibleUpgrade(request: Map<String, Any?>): MockResponse {
        val current = request["firmwareVersion"] as? Map<String, Any?> ?: return error(400, 301, "invalid_request", "firmwareVersion is needed")
        val best = firmware.filter { sameModel(it.version, current) && compareVersions(it.version, current) > 0 }
            .maxWithOrNull { a, b -> compareVersions(a.version, b.version) }
            ?: return MockResponse().setResponseCode(204)
        return json(mapOf("firmwareVersion" to best.version, "releaseNotes" to best.releaseNotes))
    }

    @Suppress("UNCHECKED_CAST")
    private fun retrieveUpgrade(request: Map<String, Any?>): MockResponse {
        val wanted = request["firmwareVersion"] as? Map<String, Any?>
        val release = firmware.firstOrNull { wanted != null && compareVersions(it.version, wanted) == 0 && sameModel(it.version, wanted) }
            ?: return error(404, 404, "not_found", "No such firmware")
        return MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(release.body))
    }

    private fun sameModel(a: Map<String, Any?>, b: Map<String, Any?>) =
        (a["product_model"] as? Number)?.toLong() == (b["product_model"] as? Number)?.toLong()

    private fun compareVersions(a: Map<String, Any?>, b: Map<String, Any?>): Int =
        listOf("major_revision", "minor_revision", "revision").map { key ->
            ((a[key] as? Number)?.toLong() ?: 0).compareTo((b[key] as? Number)?.toLong() ?: 0)
        }.firstOrNull { it != 0 } ?: 0

    // Media and remote assistance

    /**
     * Answers each media item with an upload location on this server: each of its representations
     * comes back as an invalidated one (not uploaded yet) whose external payload is the location to
     * PUT the file to.
     */
    @Suppress("UNCHECKED_CAST")
    private fun mediaCredentials(request: Map<String, Any?>): MockResponse {
        val media = (request["media"] as? List<Map<String, Any?>>).orEmpty()
        return json(mapOf("MediaResponses" to media.map { item ->
            item + ("representations" to (item["representations"] as? List<Map<String, Any?>>).orEmpty().map {
                it + mapOf(
                    "schema" to schema("Media Representation.Invalidated"),
                    "invalidationReason" to "not uploaded",
                    "payload" to mapOf("uri" to "${url}media/${UUID.randomUUID()}", "schema" to schema("Media Payload.External")))
            })
        }))
    }

    private fun schema(className: String) = mapOf("schema" to "Privario", "class" to className, "version" to "1.0")

    /** One session per recipient: the first call makes it, later ones join it. */
    private fun remoteAssistSession(request: Map<String, Any?>): MockResponse {
        val recipient = request["recipientGuid"] as? String ?: return error(400, 301, "invalid_request", "recipientGuid is needed")
        val channel = dataChannel ?: return error(503, 503, "unavailable", "No data channel server")
        val session = remoteAssistSessions.getOrPut(recipient) {
            val id = UUID.randomUUID().toString()
            mapOf("dataSocketSessionId" to id, "dataSocketURL" to channel.url(id),
                "openTokSessionId" to UUID.randomUUID().toString(), "openTokApiKey" to "local")
        }
        return json(session + mapOf("dataSocketJwt" to randomHex(32), "openTokClientToken" to randomHex(32)))
    }

    // Payments API

    /**
     * Answers a GraphQL query for requiresPayment(checkId: $variable) with the fields it selects; a
     * request without a user's access token gets a GraphQL error with status code 403.
     */
    @Suppress("UNCHECKED_CAST")
    private fun graphQl(request: RecordedRequest): MockResponse {
        val authorization = request.getHeader("Authorization").orEmpty().removePrefix("Bearer ")
        val body = body(request)
        val token = accessTokens[authorization]
        if (token == null || token.expiry < now() || token.user.deleted) return graphQlError(403, "Missing, unknown or expired access token")
        val query = body["query"] as? String ?: return graphQlError(400, "A query is needed")
        val field = Regex("""requiresPayment\s*\(\s*checkId\s*:\s*\$(\w+)\s*\)\s*\{([^}]*)}""").find(query)
            ?: return graphQlError(400, "Only requiresPayment is served")
        val checkId = (body["variables"] as? Map<String, Any?>)?.get(field.groupValues[1]) as? String
            ?: return graphQlError(400, "checkId is needed")
        val payment = payments[checkId]
            ?: mapOf("status" to "NOT_REQUESTED", "clientSecret" to "", "publishableKey" to "")
        val values = payment + ("__typename" to "PaymentIntent")
        val selection = field.groupValues[2].trim().split(Regex("\\s+"))
        return json(mapOf("data" to mapOf("requiresPayment" to selection.associateWith { values[it] })))
    }

    private fun graphQlError(statusCode: Int, message: String): MockResponse =
        json(mapOf("data" to null, "errors" to listOf(mapOf("message" to message, "extensions" to mapOf("statusCode" to statusCode)))))

    // Notifications API

    private fun registerDevice(request: RecordedRequest): MockResponse {
        val body = body(request)
        val token = body["token"] as? String ?: return error(400, 301, "invalid_request", "token is needed")
        val bearer = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val user = accessTokens[bearer]?.takeIf { it.expiry >= now() }?.user
            ?: return error(403, 403, "forbidden", "A user's access token is needed")
        val deregisterToken = UUID.randomUUID().toString()
        registrations[deregisterToken] = PushRegistration(token, body["platform"].toString(), body["appId"].toString(), user.username)
        return json(mapOf("message" to "Device registered", "deregisterToken" to deregisterToken))
    }

    private fun deregisterDevice(request: Map<String, Any?>): MockResponse =
        if (registrations.remove(request["deregisterToken"]) != null) {
            json(mapOf("message" to "Device deregistered"))
        } else {
            error(404, 404, "not_found", "Unknown deregister token")
        }

    private fun pushNotification(request: RecordedRequest): MockResponse {
        if (request.getHeader("x-api-key").isNullOrEmpty()) return error(403, 403, "forbidden", "An API key is needed")
        notifications += body(request)
        return json(mapOf("message" to "Notification sent"))
    }

    // Document store

    private fun withSession(request: RecordedRequest, handler: (User) -> MockResponse): MockResponse {
        val cookies = request.getHeader("Cookie").orEmpty().split(";").associate {
            it.trim().substringBefore("=") to it.trim().substringAfter("=")
        }
        val user = sessions[cookies[SESSION_COOKIE]]
        return if (user == null || user.deleted) error(401, 401, "unauthorized", "Login required") else handler(user)
    }

    @Suppress("UNCHECKED_CAST")
    private fun cds(user: User, request: RecordedRequest, document: String): MockResponse = when {
        document == "_bulk_docs" -> json(mapOf("results" to (body(request)["docs"] as List<Map<String, Any?>>).map { doc ->
            val id = doc["id"] as String
            val rev = doc["rev"] as String
            val current = user.documents[id]
            if (current != null && generation(current.rev) > generation(rev)) {
                mapOf("id" to id, "rev" to rev, "ok" to false, "error" to "conflict")
            } else {
                user.documents[id] = StoredDocument(id, rev, doc["deleted"] == true,
                    doc["body"] as? Map<String, Any?> ?: emptyMap(), ++user.lastSequence)
                mapOf("id" to id, "rev" to rev, "ok" to true)
            }
        }))
        document.startsWith("_changes") -> {
            val since = request.requestUrl!!.queryParameter("since")?.toLongOrNull() ?: 0
            json(mapOf("results" to user.documents.values.filter { it.seq > since }.sortedBy { it.seq }.map {
                mapOf("seq" to it.seq, "id" to it.id, "rev" to it.rev, "deleted" to it.deleted, "body" to it.body)
            }, "last_seq" to user.lastSequence))
        }
        else -> {
            val stored = user.documents[URLDecoder.decode(document, "UTF-8")]?.takeUnless { it.deleted }
            if (stored == null) error(404, 404, "not_found", "missing")
            else MockResponse().setHeader("ETag", "\"${stored.rev}\"").let { if (request.method == "HEAD") it else it.setBody(gson.toJson(stored.body)) }
        }
    }

    // Helpers

    private fun body(request: RecordedRequest): Map<String, Any?> =
        request.body.readUtf8().takeIf { it.isNotBlank() }?.let {
            gson.fromJson<Map<String, Any?>>(it, object : TypeToken<Map<String, Any?>>() {}.type)
        } ?: emptyMap()

    private fun formFields(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun json(value: Any?): MockResponse =
        MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(value))

    private fun redirect(location: String): MockResponse = MockResponse().setResponseCode(302).setHeader("Location", location)

    private fun error(status: Int, atlasCode: Int, error: String, description: String): MockResponse =
        json(mapOf("atlas_code" to atlasCode, "error" to error, "error_description" to description)).setResponseCode(status)

    private fun serialKey(serialNumber: Any?): String = gson.toJson(serialNumber)

    private fun publicKey() = mapOf("x" to randomBase64(24), "y" to randomBase64(24))

    private fun publicKeyCert() = mapOf("cert_type" to 1L, "flags" to 0L, "reserved" to 0L, "public_key" to publicKey(),
        "issue_timestamp" to timestamp(now()), "expiry_timestamp" to timestamp(now() + 365 * DAY), "signature" to randomBase64(48))

    private fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun randomBase64(bytes: Int) = Base64.getEncoder().encodeToString(ByteArray(bytes).also(random::nextBytes))

    private fun generation(rev: String) = rev.substringBefore("-").toLongOrNull() ?: 0

    private fun now() = System.currentTimeMillis()

    private fun timestamp(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    private fun String.escapeHtml() = replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")

    companion object {
        const val SESSION_COOKIE = "SyncGatewaySession"
        private const val DAY = 24 * 60 * 60 * 1000L

        /** The port of the app's cloud URL setting (R.string.url_atlas). */
        const val APP_PORT = 48080

        /** The app version whose entry the remote configuration (/bootstrap/android.json) holds. */
        const val APP_VERSION = "5.0.220100.65"

        /** Starts the server (on the port given, else the app's) and prints its URL until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = AtlasServer(dataChannel = DataChannelServer()).start(args.firstOrNull()?.toInt() ?: APP_PORT)
            println("Atlas server replacement: ${server.url}")
            Thread.currentThread().join()
        }
    }
}
