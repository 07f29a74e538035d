/*
 * Keeps one GATT link to the client's device by calling connectGatt with true as its first
 * argument and never reopening the link on a drop. connect stores the context and callback and
 * sets remainConnected. onConnectionStateChange copies link events onto the GattClient.
 * onSpapiServiceStateChange opens the link again when the service comes back and clears client
 * state when the service goes away. disconnect clears remainConnected, which decides whether a
 * later drop keeps the handle or releases it. Parameter and application state changes, reconnect
 * and error counting are ignored.
 */
package com.privario.spapi.transport.ble.device

import android.content.Context

import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiServiceState

class SystemManagedConnectionStrategy(
    connectionStrategyParameters: SpapiClientConnectionStrategyParameters,
    spapiClientApplicationState: SpapiClientApplicationState,
    spapiServiceState: SpapiServiceState
): GattClientConnectionStrategy(connectionStrategyParameters, spapiClientApplicationState, spapiServiceState) {

    /**
     * Set by connect. The service-return path reopens the link only once both this and the
     * callback are set, so a service return before any connect does nothing.
     */
    var context: Context? = null
    var bluetoothGattCallback: CompatBluetoothGattCallback? = null

    override fun onSpapiClientConnectionStrategyParameterChange(oldConnectionStrategyParameters: SpapiClientConnectionStrategyParameters, newConnectionStrategyParameters: SpapiClientConnectionStrategyParameters) {
        // no-op
    }

    override fun onSpapiApplicationStateChange(oldApplicationState: SpapiClientApplicationState, newApplicationState: SpapiClientApplicationState) {
        // no-op
    }

    override fun onSpapiServiceStateChange(gattClient: GattClient, oldServiceState: SpapiServiceState, newServiceState: SpapiServiceState) {
        // Only the two edges between UNAVAILABLE and AVAILABLE act; every other pair of states
        // falls through with no effect.
        if (oldServiceState == SpapiServiceState.UNAVAILABLE && newServiceState == SpapiServiceState.AVAILABLE) {
            if (remainConnected) {
                // A non-null handle means a link is already open or pending, so a second
                // connectGatt call is not started.
                if (gattClient.bluetoothGatt == null) {
                    if (context != null && bluetoothGattCallback != null) {
                        gattClient.connectionState = GattClient.ConnectionState.CONNECTING
                        gattClient.bluetoothGatt = gattClient.device.connectGatt(true, bluetoothGattCallback!!)
                    }
                }
            }
        } else if (oldServiceState == SpapiServiceState.AVAILABLE && newServiceState == SpapiServiceState.UNAVAILABLE) {
            // Service loss resets the client but leaves remainConnected as it is, so a later
            // return to AVAILABLE opens a fresh link if connect is still in effect.
            gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
            gattClient.setConnected(false)
            gattClient.bluetoothGatt = null
            gattClient.clearDevice()
        }
    }

    override fun connect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {
        remainConnected = true
        this.context = context
        this.bluetoothGattCallback = bluetoothGattCallback
        // Calling connect twice keeps the existing handle; only the stored context and callback
        // are replaced.
        if (gattClient.bluetoothGatt == null) {
            gattClient.bluetoothGatt = gattClient.device.connectGatt(true, bluetoothGattCallback)
        }
    }

    override fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {
        remainConnected = false
        gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
        gattClient.bluetoothGatt = null
        gattClient.clearDevice()
    }

    override fun reconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback) {
        // no-op
    }

    override fun onConnectionStateChange(context: Context, gattClient: GattClient, bluetoothGatt: CompatBluetoothGatt, bluetoothGattCallback: CompatBluetoothGattCallback,
                                         status: Int, newState: CompatBluetoothAdapter.ConnectionState) {
        when (newState) {
            CompatBluetoothAdapter.ConnectionState.CONNECTED -> {
                gattClient.bluetoothGatt = bluetoothGatt
                gattClient.setConnected(true)
                gattClient.connectionState = GattClient.ConnectionState.CONNECTED
            }
            CompatBluetoothAdapter.ConnectionState.DISCONNECTED -> {
                gattClient.connectionState = GattClient.ConnectionState.DISCONNECTED
                gattClient.setConnected(false)
                // With remainConnected set, the handle is kept and the state moves to CONNECTING.
                // No connectGatt call is made here and reconnect is a no-op. Otherwise the handle
                // and device are released.
                if (remainConnected) {
                    gattClient.connectionState = GattClient.ConnectionState.CONNECTING
                } else {
                    gattClient.bluetoothGatt = null
                    gattClient.clearDevice()
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns true for every error and keeps no count, so clearErrorCount has nothing to reset.
     */
    override fun indicateError(gattClient: GattClient, reason: Throwable) = true

    override fun clearErrorCount() {
        // no-op
    }
}
