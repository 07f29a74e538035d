/*
 * Predicate that is true for any connection state that differs from the held state's
 * connectionState, which is read again at each call.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.spapi.SpapiClientConnectionState

internal class PhysicalPresenceTestPresenterShowStatesUpTo1(private val state: PhysicalPresenceTest.State) :
    Function1<SpapiClientConnectionState, Boolean> {
    override fun invoke(connectionState: SpapiClientConnectionState) = state.connectionState != connectionState
}
