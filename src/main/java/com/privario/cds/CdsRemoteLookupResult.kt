/*
 * A sealed lookup outcome. map transforms only the found payload and carries the other outcomes
 * over unchanged, including the failure's response code.
 */
package com.privario.cds

sealed class CdsRemoteLookupResult<out T> {
    fun <B> map(f: (T) -> B): CdsRemoteLookupResult<B> = when (this) {
        is EntityFound -> EntityFound(f(this.data))
        is EntityNotFound -> EntityNotFound
        is LookupForbidden -> LookupForbidden
        is LookupFailed -> LookupFailed(this.responseCode)
    }
}
