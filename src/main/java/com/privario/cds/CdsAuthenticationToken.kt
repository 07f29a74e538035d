package com.privario.cds

/**
 * Authentication token used with requests to CDS.
 *
 * @property sessionId the session id for the authentication session
 * @property cookieName the name of the session cookie
 *
 */
data class CdsAuthenticationToken(
    val sessionId: String,
    val cookieName: String
)
