package com.privario.spapi.transport.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiServiceState

class SystemManagedConnectionStrategy(
    connectionStrategyParameters: SpapiClientConnectionStrategyParameters,
    spapiClientApplicationState: SpapiClientApplicationState,
    spapiServiceState: SpapiServiceState
): GattClientConnectionStrategy(connectionStrategyParameters, spapiClientApplicationState, spapiServiceState) {

    var context: Context? = null
    var bluetoothGattCallback: BluetoothGattCallback? = null

    override fun onSpapiClientConnectionStrategyParameterChange(oldConnectionStrategyParameters: SpapiClientConnectionStrategyParameters, newConnectionStrategyParameters: SpapiClientConnectionStrategyParameters) {
        // no-op
    }

    override fun onSpapiApplicationStateChange(oldApplicationState: SpapiClientApplicationState, newApplicationState: SpapiClientApplicationState) {
        // no-op
    }

    override fun onSpapiServiceStateChange(gattClient: GattClient, oldServiceState: SpapiServiceState, newServiceState: SpapiServiceState) {
        // Only the UNAVAILABLE to AVAILABLE and AVAILABLE to UNAVAILABLE transitions act; any
        // other pair of states is ignored.
        if (oldServiceState == SpapiServiceState.UNAVAILABLE && newServiceState == SpapiServiceState.AVAILABLE) {
            if (remainConnected) {
                if (gattClient.bluetoothGatt == null) {
                    // A new link is opened only after connect() has stored a context and callback;
                    // before that, the service becoming available does nothing.
                    if (context != null && bluetoothGattCallback != null) {
                        gattClient.updateConnectionState(BluetoothProfile.STATE_CONNECTING)
                        gattClient.setBluetoothGatt(gattClient.device.connectGatt(context!!, true, bluetoothGattCallback))
                    }
                }
            }
        } else if (oldServiceState == SpapiServiceState.AVAILABLE && newServiceState == SpapiServiceState.UNAVAILABLE) {
            // Once the service is gone, the GATT handle and device are dropped, so the next
            // AVAILABLE transition opens a fresh connection.
            gattClient.updateConnectionState(BluetoothProfile.STATE_DISCONNECTED)
            gattClient.setConnected(false)
            gattClient.setBluetoothGatt(null)
            gattClient.clearDevice()
        }
    }

    override fun connect(context: Context, gattClient: GattClient, bluetoothGattCallback: BluetoothGattCallback) {
        remainConnected = true
        this.context = context
        this.bluetoothGattCallback = bluetoothGattCallback
        if (gattClient.bluetoothGatt == null) {
            // autoConnect true hands reconnection to the system, which is why reconnect() is a
            // no-op. A second connect() while a handle exists keeps the current one.
            gattClient.setBluetoothGatt(gattClient.device.connectGatt(context, true, bluetoothGattCallback))
        }
    }

    override fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: BluetoothGattCallback) {
        // Clearing this flag first stops onConnectionStateChange and the service-available path
        // from bringing the link back.
        remainConnected = false
        gattClient.updateConnectionState(BluetoothProfile.STATE_DISCONNECTED)
        gattClient.setBluetoothGatt(null)
        gattClient.clearDevice()
    }

    override fun reconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: BluetoothGattCallback) {
        // no-op
    }

    override fun onConnectionStateChange(context: Context, gattClient: GattClient, bluetoothGatt: BluetoothGatt, bluetoothGattCallback: BluetoothGattCallback,
                                         status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                gattClient.setBluetoothGatt(bluetoothGatt)
                gattClient.setConnected(true)
                gattClient.updateConnectionState(BluetoothProfile.STATE_CONNECTED)
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                gattClient.updateConnectionState(BluetoothProfile.STATE_DISCONNECTED)
                gattClient.setConnected(false)
                // With remainConnected set, the existing BluetoothGatt is kept: because it was
                // opened with autoConnect true, Android itself retries the link, so only the
                // CONNECTING state is reported here.
                if (remainConnected) {
                    gattClient.updateConnectionState(BluetoothProfile.STATE_CONNECTING)
                } else {
                    gattClient.setBluetoothGatt(null)
                    gattClient.clearDevice()
                }
            }
        }
    }

    /**
     * This always returns true and keeps no count, so clearErrorCount has nothing to reset.
     */
    override fun indicateError(gattClient: GattClient, reason: Throwable) = true

    override fun clearErrorCount() {
        // no-op
    }
}
