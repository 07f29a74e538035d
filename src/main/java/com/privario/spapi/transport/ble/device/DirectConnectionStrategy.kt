/*
 * Manages one BLE GATT connection per client for each connect, disconnect and reconnect request,
 * and reacts to the link's state callbacks. connect moves a DISCONNECTED client to CONNECTING and
 * opens the GATT link on the io scheduler. On API 23 and below, that step is delayed according to
 * how many other clients are already connecting. onConnectionStateChange finishes or cleans up
 * each attempt. After a disconnect, when remainConnected is true, it picks continuous or
 * regressive reconnection parameters and schedules the next attempt on the main thread. The
 * private disconnect records remainConnected before tearing down, because the later DISCONNECTED
 * callback reads it to decide whether to reconnect.
 */
package com.privario.spapi.transport.ble.device

import android.content.Context
import android.os.Build

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.exceptions.ExceptionHandling

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.HashSet
import java.util.concurrent.TimeUnit

class DirectConnectionStrategy(
    connectionStrategyParameters: SpapiClientConnectionStrategyParameters,
    spapiClientApplicationState: SpapiClientApplicationState,
    spapiServiceState: SpapiServiceState
): BaseConnectionStrategy(
    connectionStrategyParameters,
    spapiClientApplicationState,
    spapiServiceState
) {
    companion object {
        private val MINIMUM_GAP_BETWEEN_CONNECTION_ATTEMPTS = TimeUnit.SECONDS.toMillis(2)

        /**
         * Lives in the companion, so it is shared by every instance and counts connecting clients
         * across all of them, keyed by loggingIdentifier.
         */
        private val processorsCurrentlyConnecting: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    }

    override fun connect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {

        SLog.i("[%s] connect called, current state is %s...",
            gattClient.loggingIdentifier,
            gattClient.connectionState.description
        )

        if (gattClient.adapter.isEnabled) {
            // Any other state, or an existing gatt, makes the call do nothing, so repeated connect
            // calls cannot open a second link.
            if (gattClient.connectionState == GattClient.ConnectionState.DISCONNECTED && gattClient.bluetoothGatt == null) {
                // Set synchronously, before the work is scheduled, so a second call arriving
                // before the io task runs already sees CONNECTING.
                gattClient.connectionState = GattClient.ConnectionState.CONNECTING
                connecting.set(true)

                // The wait and connectGatt run on an io thread, so the sleep never blocks the
                // caller.
                Schedulers.io().scheduleDirect {
                    try {
                        utilizingGatt.set(true)

                        // Read later in onConnectionStateChange as the time of the last attempt
                        // when sizing the reconnect interval.
                        lastConnectionAttemptStart = System.currentTimeMillis()

                        // Keep track of how many processors are currently connecting.
                        val currentSize = synchronized(processorsCurrentlyConnecting) {
                            // Size is taken before adding, so it excludes this client; the first
                            // client waits 0 ms. A duplicate identifier leaves the set unchanged.
                            val size = processorsCurrentlyConnecting.size
                            processorsCurrentlyConnecting.add(gattClient.loggingIdentifier)
                            size
                        }

                        // On API 23 and below, space out concurrent connection attempts
                        // by the number of processors already connecting.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            try {
                                // Example: with two processors already connecting, the sleep is
                                // 2000 × 2 = 4000 ms. An interrupt just ends the wait early.
                                Thread.sleep(MINIMUM_GAP_BETWEEN_CONNECTION_ATTEMPTS * currentSize)
                            } catch (ignored: InterruptedException) { }
                        }

                        gattClient.bluetoothGatt = gattClient.device.connectGatt(false, bluetoothGattCallback)
                    } catch (ex: Exception) {
                        // Any failure here is reported rather than thrown, since nothing would
                        // catch it on the io scheduler; the client returns to DISCONNECTED.
                        processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)
                        utilizingGatt.set(false)
                        connecting.set(false)
                        gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
                        ExceptionHandling.raisePotentialIssue("Uncaught exception in connect....", "", ex)
                    }
                }
            }
        } else {
            // While the adapter is disabled, nothing is attempted now; a runnable that re-enters
            // connect is stored instead.
            reconnectRunnable.set(Runnable {
                try {
                    connect(context, gattClient, bluetoothGattCallback)
                } catch (ex: Exception) {
                    ExceptionHandling.raisePotentialIssue("Uncaught exception in reconnectRunnable...", "adapterIsEnabled == false", ex)
                }
            })
        }
    }

    override fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {

        SLog.i("[%s] disconnect called, current state is %s...",
            gattClient.loggingIdentifier,
            gattClient.connectionState.description)

        // Passes remainConnected = false, so the DISCONNECTED callback will not schedule a
        // reconnect.
        disconnect(context, gattClient, bluetoothGattCallback, remainConnected = false)
    }

    override fun indicateError(gattClient: GattClient, reason: Throwable): Boolean {

        SLog.i("[%s] indicateError called with reason: %s", gattClient.loggingIdentifier, reason.message)

        // Only requests a disconnect; cleanup and any reconnect happen in the DISCONNECTED
        // callback. The method always returns true.
        gattClient.bluetoothGatt?.disconnect()

        return true
    }

    override fun onConnectionStateChange(context: Context, gattClient: GattClient, bluetoothGatt: CompatBluetoothGatt, bluetoothGattCallback: CompatBluetoothGattCallback, status: Int, newState: CompatBluetoothAdapter.ConnectionState) {

        SLog.i("[%s] onConnectionStateChange called with status: %d newState: %d", gattClient.loggingIdentifier, status, newState)

        when (newState) {
            CompatBluetoothAdapter.ConnectionState.CONNECTING -> gattClient.connectionState = GattClient.ConnectionState.CONNECTING
            CompatBluetoothAdapter.ConnectionState.CONNECTED -> {
                // Once connected, the client leaves the shared set, so later attempts by other
                // clients are no longer delayed for it.
                processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)
                disconnectDisposable.disposeAndClear()
                processConnect(gattClient, bluetoothGatt)
            }
            CompatBluetoothAdapter.ConnectionState.DISCONNECTING -> gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
            CompatBluetoothAdapter.ConnectionState.DISCONNECTED -> {

                // Removed on every disconnect too, including failed attempts, so the set does not
                // keep stale entries.
                processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)

                forceDisconnectedStateDisposable.disposeAndClear()

                processDisconnectAndCleanUp(gattClient)

                // Read from the value that the private disconnect stored last: true after
                // reconnect, false after the public disconnect.
                if (remainConnected) {

                    val timeSinceConnectionWindowStarted = System.currentTimeMillis() - connectionWindowStart
                    val timeSinceLastAttempt = System.currentTimeMillis() - lastConnectionAttemptStart

                    // Continuous mode uses its own parameter set; otherwise the regressive set
                    // applies.
                    val currentConnectionState = if (isContinuousMode(applicationState)) {
                        connectionStrategyParameters.continuousReconnectionParameters
                    } else {
                        connectionStrategyParameters.regressiveConnectionParameters
                    }
                    // A null result means the connection window yields no reconnection state, and
                    // no attempt is scheduled.
                    val reconnectionState = currentConnectionState.getReconnectionState(timeSinceConnectionWindowStarted)
                    // The runnable is stored before any delay is scheduled, so the delayed attempt
                    // bounces the client and then calls connect.
                    reconnectRunnable.set {
                        bounce(gattClient)
                        connect(context, gattClient, bluetoothGattCallback)
                    }

                    if(reconnectionState != null) {
                        val reconnectInterval = reconnectionState.calculateInterval(timeSinceLastAttempt, processorsCurrentlyConnecting.size)
                        SLog.d("[%s] %dms delay using reconnection parameter: %s", gattClient.loggingIdentifier, reconnectInterval, reconnectionState)
                        reconnect(reconnectInterval)
                    } else {
                        SLog.d("[%s] no reconnection state... not reconnecting.")
                    }
                }
            }
            // UNKNOWN states are ignored.
            CompatBluetoothAdapter.ConnectionState.UNKNOWN -> Unit
        }
    }

    override fun reconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {

        SLog.i("[%s] reconnect called, current state is %s...",
            gattClient.loggingIdentifier,
            gattClient.connectionState.description)

        // Sets bouncing and then disconnects with remainConnected = true, so the DISCONNECTED
        // callback schedules the next attempt.
        bouncing.set(true)

        disconnect(context, gattClient, bluetoothGattCallback, remainConnected = true)
    }

    /**
     * Called to disconnect from the GATT server.
     *
     * @param context Android context to use.
     * @param gattClient GATT client used with the connections.
     * @param bluetoothGattCallback GATT callback.
     * @param remainConnected If true, a reconnection is scheduled once the disconnection completes.
     */
    private fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback, remainConnected: Boolean) {

        // Stored even when no teardown follows, so a later DISCONNECTED callback still honours it.
        this.remainConnected = remainConnected

        // Will get re-added by the reconnect if appropriate.
        reconnectDisposable.disposeAndClear()

        // Only a CONNECTED client is torn down. In other states the call just records
        // remainConnected and cancels the pending reconnect.
        if (gattClient.connectionState == GattClient.ConnectionState.CONNECTED) {
            gattClient.connectionState = GattClient.ConnectionState.DISCONNECTING
            // With no gatt there is nothing to disconnect, so the state goes straight to
            // DISCONNECTED.
            gattClient.bluetoothGatt?.disconnect() ?: run {
                gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
            }
        }
    }

    /**
     * Schedules the next re-connection attempt.
     */
    private fun reconnect(nextReconnectionAttemptDelay: Long) {
        // The handle is kept in reconnectDisposable so the private disconnect can cancel a pending
        // attempt.
        reconnectDisposable.set(
            AndroidSchedulers.mainThread().scheduleDirect(
                {
                    // Exceptions are reported rather than thrown, since nothing on the main-thread
                    // task would catch them.
                    try {
                        reconnectNow()
                    } catch (ex: Exception) {
                        ExceptionHandling.raisePotentialIssue("Uncaught exception thrown calling reconnectNow()...", "from reconnect()", ex)
                    }
                },
                nextReconnectionAttemptDelay,
                TimeUnit.MILLISECONDS
            )
        )
    }
}
