/*
 * Exception with no message or cause; only its type carries meaning.
 */
package com.privario.atlas

class AtlasTokenRefreshException
    : RuntimeException()
