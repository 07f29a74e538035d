/*
 * Passes a connection state only when it is CONNECTED or
 * CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED, and rejects all others.
 */
package com.privario.spapi.transport.kble

import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.functions.Predicate

internal object VerificationRequiredPredicate : Predicate<SpapiClientConnectionState> {
    override fun test(it: SpapiClientConnectionState): Boolean {
        return when (it) {
            // Both states share one branch, so any state added to this list will also pass.
            SpapiClientConnectionState.CONNECTED,
            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED,
            -> true
            else -> false
        }
    }
}
