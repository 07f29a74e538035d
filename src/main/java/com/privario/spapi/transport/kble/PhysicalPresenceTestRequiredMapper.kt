/*
 * Maps a connection state to true only for CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED and to false
 * for every other state, so a stream of states becomes a yes-or-no flag.
 */
package com.privario.spapi.transport.kble

import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.functions.Function

internal object PhysicalPresenceTestRequiredMapper : Function<SpapiClientConnectionState, Boolean> {

    override fun apply(it: SpapiClientConnectionState): Boolean {
        return when (it) {
            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED -> true
            else -> false
        }
    }
}
