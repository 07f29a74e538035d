/*
 * Adapts the read-PHY operation's callbacks to a single-value Rx emitter, logging each outcome
 * under the client's logging identifier.
 */
package com.privario.spapi.transport.ble

import com.privario.common.util.SLog
import com.privario.spapi.SpapiException
import com.privario.spapi.transport.ble.operation.BleReadPhyOperation

import io.reactivex.SingleEmitter

internal class ReadPhyListener(
    private val client: BleSpapiClient,
    private val emitter: SingleEmitter<ReadPhyResult>
) : BleReadPhyOperation.OnValueListener {

    override fun onError(error: SpapiException) {
        SLog.d("[%s] readPhy: calling onError...", client.record.loggingIdentifier)
        // tryOnError drops the error quietly if the Single has already ended, instead of sending
        // it to the global Rx error handler.
        emitter.tryOnError(error)
    }

    override fun onValue(value: ReadPhyResult) {
        SLog.d("[%s] readPhy: calling onValue... with: %s", client.record.loggingIdentifier, value)
        emitter.onSuccess(value)
    }
}
