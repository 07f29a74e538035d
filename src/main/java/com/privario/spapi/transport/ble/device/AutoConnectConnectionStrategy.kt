/*
 * Runs the GATT connection lifecycle for a GattClient, with behaviour that depends on the
 * inherited remainConnected flag. connect opens the link by calling connectGatt with true and
 * records the client in a process-wide set of connecting identifiers. If the client is not meant
 * to stay connected, connect also arms a timeout that ends up calling disconnect.
 * onConnectionStateChange takes the stack callbacks: CONNECTED clears that timeout and hands off
 * to processConnect, and DISCONNECTED cleans up and, if remainConnected is still set, installs a
 * bounce-then-connect action and calls reconnectNow. The public disconnect and reconnect both go
 * through the private disconnect, which stores remainConnected first so the later callback knows
 * whether to reconnect.
 */
package com.privario.spapi.transport.ble.device

import android.bluetooth.BluetoothDevice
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

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.HashSet
import java.util.concurrent.TimeUnit

/**
 * Implementation of the [BaseConnectionStrategy] that attempts a different connection establishment strategy based upon whether the device is remaining connected.
 *
 * Should remain connected:
 *
 * * When remaining connected, try to connect without a timeout.
 * * When the connection drops, a reconnect is scheduled.
 *
 * Should not remain connected:
 *
 * * When not remaining connected, and a connection request is still pending after [TIMEOUT_WHEN_NOT_REMAINING_CONNECTED], then the attempt is abandoned.
 *
 */
internal class AutoConnectConnectionStrategy(connectionStrategyParameters: SpapiClientConnectionStrategyParameters, spapiClientApplicationState: SpapiClientApplicationState, spapiServiceState: SpapiServiceState) : BaseConnectionStrategy(connectionStrategyParameters, spapiClientApplicationState, spapiServiceState) {

    /**
     * remainConnected is stored before any other step so the DISCONNECTED callback and the forced
     * cleanup below read the new value. If the prior state was neither CONNECTED nor CONNECTING,
     * the method returns and nothing changes.
     */
    private fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback, remainConnected: Boolean) {
        SLog.i("[%s] disconnect called, current state is %s...", gattClient.loggingIdentifier, gattClient.connectionState.description)

        this.remainConnected = remainConnected

        disconnectDisposable.disposeAndClear()
        reconnectDisposable.disposeAndClear()

        // The state is captured before it is overwritten, so the branch is chosen by the state the
        // client had on entry.
        val originalConnectionState: GattClient.ConnectionState = gattClient.connectionState
        val gatt: CompatBluetoothGatt? = gattClient.bluetoothGatt
        if (originalConnectionState == GattClient.ConnectionState.CONNECTED) {
            gattClient.connectionState = GattClient.ConnectionState.DISCONNECTING
            // When a gatt exists, the state stays DISCONNECTING and the rest of the cleanup waits
            // for the DISCONNECTED callback in onConnectionStateChange.
            gatt?.let {
                it.disconnect()
                return
            }
        } else if (originalConnectionState == GattClient.ConnectionState.CONNECTING) {
            gattClient.connectionState = GattClient.ConnectionState.DISCONNECTING
            gatt?.let {
                it.disconnect()
                // This forced cleanup runs after 1500 ms on the main thread. The DISCONNECTED
                // callback disposes it first, so it only runs when that callback has not arrived
                // within the 1500 ms.
                forceDisconnectedStateDisposable.set(AndroidSchedulers.mainThread().scheduleDirect({
                    SLog.d("Forcing disconnect because GattClient connection was cancelled..")
                    try {
                        processDisconnectAndCleanUp(gattClient)
                        processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)
                        // The field is read when the task runs, so a disconnect or reconnect made
                        // during the 1500 ms wait decides the outcome.
                        if (this.remainConnected) {
                            reconnectRunnable.set {
                                bounce(gattClient)
                                connect(context, gattClient, bluetoothGattCallback)
                            }
                            reconnectNow()
                        }
                    } catch (e: Exception) {
                        ExceptionHandling.raisePotentialIssue("Exception cleaning up connection after disconnect called in connecting state...", "", e)
                    }
                }, 1500, TimeUnit.MILLISECONDS))
                return
            }
        } else {
            return
        }
        // This line is reached only when the state was CONNECTED or CONNECTING and bluetoothGatt
        // was null, so no callback will come and the state is reset here directly.
        gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
        processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)
    }

    /**
     * The 10000 ms timer is held in disconnectDisposable, so a CONNECTED callback, a disconnect,
     * or remainConnected becoming true can cancel it before it fires. When it fires, it schedules
     * disconnectRunnable on the io scheduler 5 ms later.
     */
    private fun scheduleTimeout() {
        disconnectDisposable.set(Single.timer(TIMEOUT_WHEN_NOT_REMAINING_CONNECTED, TimeUnit.MILLISECONDS).subscribe {
            disconnectRunnable.scheduleIfNotNull(Schedulers.io(), 5L, TimeUnit.MILLISECONDS)
        })
    }

    /**
     * There are three cases. If the adapter is disabled, the method only stores a retry action. If
     * the client is not DISCONNECTED or already holds a gatt, the call is ignored, so repeated
     * calls never open a second gatt. Otherwise a new attempt starts.
     */
    override fun connect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {
        SLog.i("[%s] connect called, current state is %s...", gattClient.loggingIdentifier, gattClient.connectionState.description)
        if (!gattClient.adapter.isEnabled) {
            reconnectRunnable.set {
                try {
                    connect(context, gattClient, bluetoothGattCallback)
                } catch (e: Exception) {
                    ExceptionHandling.raisePotentialIssue("Exception thrown in reconnectRunnable: ", "", e)
                }
            }
        } else if (gattClient.connectionState != GattClient.ConnectionState.DISCONNECTED || gattClient.bluetoothGatt != null) {
            // No-op
        } else {
            gattClient.connectionState = GattClient.ConnectionState.CONNECTING
            connecting.set(true)
            utilizingGatt.set(true)
            lastConnectionAttemptStart = System.currentTimeMillis()

            var processorsCurrentlyConnectingCount: Int
            // The count is read and the identifier is added under the same lock, so two concurrent
            // connects get distinct counts such as 0 and 1.
            synchronized(processorsCurrentlyConnecting) {
                processorsCurrentlyConnectingCount = processorsCurrentlyConnecting.size
                processorsCurrentlyConnecting.add(gattClient.loggingIdentifier)
            }

            // The wait is 2000 ms times the number of clients already connecting. For example, a
            // third client with a count of 2 sleeps 4000 ms before it calls connectGatt.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                try {
                    // Stagger simultaneous connection attempts on older Android versions
                    gattClient.sleep(MINIMUM_GAP_BETWEEN_CONNECTION_ATTEMPTS * processorsCurrentlyConnectingCount.toLong())
                } catch (ignore: InterruptedException) {
                }

            }
            // This action calls the public disconnect, which clears remainConnected, so a timeout
            // never triggers a reconnect.
            disconnectRunnable.set {
                try {
                    disconnect(context, gattClient, bluetoothGattCallback)
                } catch (e: Exception) {
                    ExceptionHandling.raisePotentialIssue("Exception thrown in timeoutRunnable: ", "", e)
                }
            }
            // A timeout is armed only when the client should not stay connected.
            // onSetRemainConnectedChanged arms or cancels it if the flag changes later.
            if (!remainConnected) {
                scheduleTimeout()
            }
            try {
                // Storing the gatt is what lets disconnect and indicateError reach it, and it
                // makes later connect calls fall into the ignored branch.
                gattClient.bluetoothGatt = gattClient.device.connectGatt(true, bluetoothGattCallback)
            } catch (e: Exception) {
                // The client returns to DISCONNECTED, so a later connect is not ignored.
                processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)
                utilizingGatt.set(false)
                connecting.set(false)
                gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
                throw e
            }
        }
    }

    /**
     * The public disconnect always passes false, so no reconnect follows the resulting
     * DISCONNECTED callback.
     */
    override fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {
        disconnect(context, gattClient, bluetoothGattCallback, false)
    }

    /**
     * The link is dropped only when the client is CONNECTED and holds a gatt. In every case the
     * method returns true, and whether a reconnect follows is decided by remainConnected in the
     * DISCONNECTED callback.
     */
    override fun indicateError(gattClient: GattClient, reason: Throwable): Boolean {
        SLog.i("[%s] indicateError called with reason: %s", gattClient.loggingIdentifier, reason.message)
        gattClient.bluetoothGatt?.let {
            if (gattClient.connectionState == GattClient.ConnectionState.CONNECTED) {
                it.disconnect()
            }
        }
        return true
    }

    override fun onConnectionStateChange(context: Context, gattClient: GattClient, bluetoothGatt: CompatBluetoothGatt, bluetoothGattCallback: CompatBluetoothGattCallback, status: Int, newState: CompatBluetoothAdapter.ConnectionState) {
        SLog.i("[%s] onConnectionStateChange called with status: %s newState: %s", gattClient.loggingIdentifier, status, newState)
        when (newState) {
            CompatBluetoothAdapter.ConnectionState.CONNECTED -> {
                disconnectDisposable.disposeAndClear()
                processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)

                // On API 26 and above, any preferred PHY is requested with the same value for
                // transmit and receive.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    gattClient.preferredPhy?.let { preferredPhy ->
                        gattClient.bluetoothGatt?.setPreferredPhy(preferredPhy.preferredPhy, preferredPhy.preferredPhy,
                                BluetoothDevice.PHY_OPTION_NO_PREFERRED)
                    }
                }

                processConnect(gattClient, bluetoothGatt)
            }
            CompatBluetoothAdapter.ConnectionState.CONNECTING -> gattClient.connectionState = GattClient.ConnectionState.CONNECTING
            CompatBluetoothAdapter.ConnectionState.DISCONNECTING -> gattClient.connectionState = GattClient.ConnectionState.DISCONNECTING
            // Both the timeout and the forced cleanup from the CONNECTING branch of disconnect are
            // disposed, so cleanup runs once per disconnection.
            CompatBluetoothAdapter.ConnectionState.DISCONNECTED -> {
                disconnectDisposable.disposeAndClear()
                forceDisconnectedStateDisposable.disposeAndClear()
                processDisconnectAndCleanUp(gattClient)
                processorsCurrentlyConnecting.remove(gattClient.loggingIdentifier)

                // The reconnect action bounces the client before calling connect. connect would
                // otherwise ignore the call while a gatt is still held or the state is not
                // DISCONNECTED.
                if (remainConnected) {
                    reconnectRunnable.set {
                        bounce(gattClient)
                        connect(context, gattClient, bluetoothGattCallback)
                    }
                    reconnectNow()
                }
            }
            // UNKNOWN leaves the client state unchanged.
            CompatBluetoothAdapter.ConnectionState.UNKNOWN -> Unit
        }
    }

    /**
     * Setting the flag to true cancels any pending timeout. Setting it to false arms a timeout
     * only while CONNECTING, so a connected or disconnected client gets no timer.
     */
    override fun onSetRemainConnectedChanged(gattClient: GattClient, oldValue: Boolean, newValue: Boolean) {
        if (newValue) {
            disconnectDisposable.disposeAndClear()
        } else {
            if (gattClient.connectionState == GattClient.ConnectionState.CONNECTING) {
                scheduleTimeout()
            }
        }
    }

    /**
     * remainConnected is set to true, so the DISCONNECTED callback or the forced cleanup runs the
     * reconnect action. A client that is already DISCONNECTED gets no reconnect from this call,
     * because the private disconnect returns early for that state.
     */
    override fun reconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {
        SLog.i("[%s] reconnect called, current state is %s...", gattClient.loggingIdentifier, gattClient.connectionState.description)
        bouncing.set(true)
        disconnect(context, gattClient, bluetoothGattCallback, true)
    }

    companion object {
        private val MINIMUM_GAP_BETWEEN_CONNECTION_ATTEMPTS = TimeUnit.SECONDS.toMillis(2)
        private val TIMEOUT_WHEN_NOT_REMAINING_CONNECTED = TimeUnit.SECONDS.toMillis(10)
        /**
         * This set is shared by every instance in the process and keyed by loggingIdentifier, so
         * clients with the same identifier count only once in the stagger delay.
         */
        private val processorsCurrentlyConnecting: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }
}
