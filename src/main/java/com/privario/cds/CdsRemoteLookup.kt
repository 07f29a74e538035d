/*
 * Checks the remote CDS REST endpoint for whether a document exists and what its current revision
 * is, using a HEAD request authenticated by a session cookie. lookupRevision builds the request
 * eagerly, so a URISyntaxException is thrown at call time. The blocking OkHttp call runs only when
 * the returned Single is subscribed, on the subscribing thread. The HTTP status becomes a
 * CdsRemoteLookupResult: success carries the unquoted ETag, 404 and 403 get their own outcomes,
 * and any other code is kept in LookupFailed.
 */
package com.privario.cds

import io.reactivex.Single
import java.net.URI
import java.net.URISyntaxException
import okhttp3.OkHttpClient
import okhttp3.Request

internal class CdsRemoteLookup {
    private val client = OkHttpClient()

    @Throws(URISyntaxException::class)
    private fun cdsDocumentRestUri(context: CdsRestUriProvider, cdsIdentifier: CdsIdentifier): URI {
        return context.cdsRestUri(cdsIdentifier.toDocumentName())
    }

    @Throws(URISyntaxException::class)
    fun lookupRevision(
        context: CdsRestUriProvider,
        token: CdsAuthenticationToken,
        id: CdsIdentifier
    ): Single<CdsRemoteLookupResult<String>> {

        val req = Request.Builder()
            .addHeader(HEADER_COOKIE, "${token.cookieName}=${token.sessionId}")
            .url(cdsDocumentRestUri(context, id).toString())
            .head()
            .build()

        return Single.create { emitter ->
            try {
                val lookupResult = client.newCall(req).execute().use { response ->
                    when {
                        response.isSuccessful -> {
                            // Grab the etag chop off the leading and trailing quotes
                            // Might look like:
                            // "\"abcdef\""
                            // And want:
                            // "abcdef"
                            // So slice from location 1 to length-1.
                            // Basically this is just a version number.
                            val etag = unquoteString(response.headers[HEADER_ETAG].orEmpty())
                            // A success without an ETag header yields an empty revision string.
                            EntityFound(etag)
                        }
                        response.code == 404 -> EntityNotFound
                        response.code == 403 -> LookupForbidden
                        else -> LookupFailed(response.code)
                    }
                }

                emitter.onSuccess(lookupResult)
            } catch (t: Throwable) {
                // tryOnError drops the error instead of raising it globally if the subscriber has
                // already disposed.
                emitter.tryOnError(t)
            }
        }
    }

    companion object {
        private const val HEADER_COOKIE = "Cookie"
        private const val HEADER_ETAG = "etag"

        private fun unquoteString(s: String): String {
            return if (s.startsWith('"') && s.endsWith('"')) {
                // For example, "abc" in quotes becomes abc; values without both quotes are
                // returned unchanged.
                s.substring(1 until s.length - 1)
            } else {
                s
            }
        }
    }
}
