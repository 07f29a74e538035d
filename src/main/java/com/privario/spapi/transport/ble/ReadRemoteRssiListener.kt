/*
 * Turns the RSSI operation's callbacks into the result of a single-value Rx emitter, logging each
 * outcome under the client's logging identifier.
 */
package com.privario.spapi.transport.ble

import com.privario.common.util.SLog
import com.privario.spapi.SpapiException
import com.privario.spapi.transport.ble.operation.BleRssiOperation

import io.reactivex.SingleEmitter

internal class ReadRemoteRssiListener(
    private val client: BleSpapiClient,
    private val emitter: SingleEmitter<Int>
) : BleRssiOperation.OnValueListener {

    override fun onError(error: SpapiException) {
        SLog.d("[%s] readRemoteRssi: calling onError...", client.record.loggingIdentifier)
        // tryOnError returns false, rather than reporting to the global Rx handler, when the
        // Single has already ended.
        emitter.tryOnError(error)
    }

    override fun onValue(value: Int) {
        SLog.d(
            "[%s] readRemoteRssi: calling onValue... with: %s",
            client.record.loggingIdentifier,
            value
        )
        // Only the first outcome counts; once the Single has finished, a later onSuccess is
        // ignored.
        emitter.onSuccess(value)
    }
}
