/*
 * Wraps failures from Atlas calls in one RuntimeException whose Kind says whether the failure came
 * from configuration, network I/O, an HTTP reply or something else. The constructor is private, so
 * instances come only from the four companion factories, and each factory fills the fields its
 * kind needs and leaves the rest null. For HTTP errors, the kept Response and Retrofit let callers
 * convert the error body later. A 401 challenge header is turned into bytes up front, and the lazy
 * properties and predicates read those bytes.
 */
package com.privario.atlas

import com.privario.atlas.model.AtlasError
import com.privario.atlas.model.TksRequestDeviceChallengeResponse_1_0
import com.privario.atlas.util.fromBase64
import com.privario.common.util.SLog
import com.google.gson.Gson
import java.io.IOException
import java.util.regex.Pattern
import retrofit2.Response
import retrofit2.Retrofit

class AtlasException private constructor(
    message: String,
    val url: String?,
    val response: Response<*>?,
    val kind: Kind,
    exception: Throwable?,
    val retrofit: Retrofit?,
    val deviceChallengeData: ByteArray?
) : RuntimeException(message, exception) {

    /**
     * Converted from the error body on first access. An IOException during conversion yields null,
     * and that null is cached like any other result, so this property converts the body at most
     * once.
     */
    val atlasError: AtlasError? by lazy {
       try {
           this.getErrorBodyAs(AtlasError::class.java)
       } catch (e: IOException) {
           null
       }
    }

    /**
     * Null unless httpError found a challenge; otherwise the bytes are read as text in the
     * platform default charset and parsed once as JSON by Gson.
     */
    val deviceChallenge: TksRequestDeviceChallengeResponse_1_0? by lazy {
        deviceChallengeData?.let {
            Gson().fromJson<TksRequestDeviceChallengeResponse_1_0>(String(it), TksRequestDeviceChallengeResponse_1_0::class.java)
        }
    }

    enum class Kind {
        NETWORK, HTTP, UNEXPECTED, CONFIGURATION
    }

    /**
     * Extracts and converts the errorBody into the provided type.
     *
     * @param type The class type to which the `errorBody` will be converted.
     * @return The converted `errorBody` as the provided type or `null` if no `errorBody` is found.
     * @throws IOException if unable to convert the `errorBody`
     */
    @Throws(IOException::class)
    fun <T> getErrorBodyAs(type: Class<T>): T? {
        // Stays null when there is no response or no error body; retrofit is required whenever a
        // response with an error body is present.
        var convertedBody: T? = null
        response?.let { response ->
            response.errorBody()?.let { errorBody ->
                convertedBody = retrofit!!.responseBodyConverter<T>(type, arrayOfNulls<Annotation>(0)).convert(errorBody)
            }
        }

        return convertedBody
    }

    fun isDeviceChallenge(): Boolean {
        return deviceChallengeData != null
    }

    /**
     * True only for an HTTP 400 whose Atlas error carries code 330; any other status, a missing or
     * unreadable body, or another code gives false.
     */
    fun isAccessTokenRefreshIssue(): Boolean {
        return response?.let { response ->
            if (response.code() == 400) {
                atlasError?.let {
                    // Atlas code 330: invalid grant for the user token
                    return@isAccessTokenRefreshIssue it.atlasCode == 330
                }
            }
            false
        } ?: false
    }

    /**
     * Same shape as the check above, but for status 500 with Atlas code 506; for example, a 500
     * carrying code 330 gives false.
     */
    fun isCouldNotValidateChallengeDataError(): Boolean {
        return response?.let { response ->
            if (response.code() == 500) {
                atlasError?.let {
                    // Atlas code 506: challenge data could not be validated
                    return@isCouldNotValidateChallengeDataError it.atlasCode == 506
                }
            }
            false
        } ?: false
    }

    companion object {

        @JvmStatic
        fun configurationError(message: String): AtlasException {
            return AtlasException(
                message = message,
                url = null,
                response = null,
                kind = Kind.CONFIGURATION,
                exception = null,
                retrofit = null,
                deviceChallengeData = null
            )
        }

        @JvmStatic
        fun networkError(exception: IOException): AtlasException {
            return AtlasException(
                message = exception.message ?: exception.toString(),
                url = null,
                response = null,
                kind = Kind.NETWORK,
                exception = exception,
                retrofit = null,
                deviceChallengeData = null
            )
        }

        @JvmStatic
        fun httpError(url: String?, response: Response<*>, retrofit: Retrofit?): AtlasException {
            // The message is the status code and reason, e.g. 401 and Unauthorized give "401
            // Unauthorized".
            val message = "${response.code()} ${response.message()}"
            var deviceChallengeData: ByteArray? = null
            if (response.code() == 401) {
                val authHeader = response.headers().get("WWW-Authenticate")
                if (authHeader != null) {
                    //WWW-Authenticate: URN deviceChallenge="<device_challenge>"
                    val pattern = Pattern.compile(".*deviceChallenge=\"(.+?)\".*")
                    val matcher = pattern.matcher(authHeader)
                    if (matcher.matches()) {
                        val challengeBase64 = matcher.group(1)
                        deviceChallengeData = challengeBase64.fromBase64()
                    } else if (url?.contains("/device/token/reqToken") == true) {
                        SLog.w("WWW-Authenticate header does not match pattern:\nMessage: %s\n Header: %s", response.message(), authHeader)
                        SLog.issue("PPT", "WWW-Authenticate header does not match pattern", "Message: %s\nWWW-Authenticate: %s", response.message(), authHeader)
                    }
                } else if (url?.contains("/device/token/reqToken") == true) {
                    SLog.w("No WWW-Authenticate header found for 401 response: Message: %s", response.message())
                    SLog.issue("PPT", " No WWW-Authenticate header found for 401 response...", "Message: %s", response.message())
                }
            }

            return AtlasException(
                message = message,
                url = url,
                response = response,
                kind = Kind.HTTP,
                exception = null,
                retrofit = retrofit,
                deviceChallengeData = deviceChallengeData
            )
        }

        @JvmStatic
        fun unexpectedError(exception: Throwable): AtlasException {
            return AtlasException(
                message = exception.message ?: exception.toString(),
                url = null,
                response = null,
                kind = Kind.UNEXPECTED,
                exception = exception,
                retrofit = null,
                deviceChallengeData = null
            )
        }
    }
}
