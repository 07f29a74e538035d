/*
 * Watches a client's connection states to decide whether a physical presence test is required. Any
 * test state resolves the Single to true, and CONNECTED resolves it to false. A DISCONNECTED that
 * follows CONNECTING fails the Single. Other error states go to the client's handleErrors with the
 * same emitter. Only the first result reaches subscribers.
 */
package com.privario.spapi.transport.ble

import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiClientConnectionState.CONNECTED
import com.privario.spapi.SpapiClientConnectionState.CONNECTING
import com.privario.spapi.SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED
import com.privario.spapi.SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
import com.privario.spapi.SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED
import com.privario.spapi.SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT
import com.privario.spapi.SpapiClientConnectionState.DISCONNECTED
import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy

import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer

internal class VerificationRequiredConsumer(
    private val emitter: SingleEmitter<Boolean>,
    private val client: BleSpapiClient
) : Consumer<SpapiClientConnectionState> {

    /**
     * Set on the first CONNECTING and never cleared, so a DISCONNECTED seen before any connection
     * attempt is ignored.
     */
    private var mConnectingSeen = false

    override fun accept(spapiClientConnectionState: SpapiClientConnectionState) {
        when (spapiClientConnectionState) {
            CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED,
            CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT,
            CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED,
            CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED -> {
                emitter.onSuccess(true)
            }
            CONNECTING -> {
                mConnectingSeen = true
            }
            CONNECTED -> {
                emitter.onSuccess(false)
            }
            DISCONNECTED -> {
                // For example, DISCONNECTED, CONNECTING, DISCONNECTED fails with the non-retriable
                // error, while a leading DISCONNECTED on its own leaves the Single waiting.
                if (mConnectingSeen) {
                    emitter.tryOnError(
                        SpapiException(
                            "Could not connect to determine PPT status.",
                            ErrorResolutionStrategy.NON_RETRIABLE
                        )
                    )
                }
            }
            else -> {
                // States that are not listed above and are not errors are ignored, and the Single
                // stays pending.
                if (spapiClientConnectionState.isError) {
                    client.handleErrors(spapiClientConnectionState, emitter)
                }
            }
        }
    }
}
