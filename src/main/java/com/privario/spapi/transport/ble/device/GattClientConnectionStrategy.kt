package com.privario.spapi.transport.ble.device

import android.content.Context

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.transport.ble.LePreferredPhy

abstract class GattClientConnectionStrategy(
    connectionStrategyParameters: SpapiClientConnectionStrategyParameters,
    applicationState: SpapiClientApplicationState,
    serviceState: SpapiServiceState

) {

    /**
     * Starts true; subclasses change it through the protected setter, and setRemainConnected
     * notifies only on a real change.
     */
    var remainConnected: Boolean = true
        protected set

    /**
     * The setter assigns first and then calls the hook, so the hook sees the new value already in
     * the property.
     */
    var connectionStrategyParameters: SpapiClientConnectionStrategyParameters = connectionStrategyParameters
        set(newValue) {
            val oldValue = field
            field = newValue
            onSpapiClientConnectionStrategyParameterChange(oldValue, newValue)
        }

    /**
     * Same order as above: the field holds the new state before onSpapiApplicationStateChange
     * runs.
     */
    var applicationState: SpapiClientApplicationState = applicationState
        set(newValue) {
            val oldValue = field
            field = newValue
            onSpapiApplicationStateChange(oldValue, newValue)
        }

    /**
     * Changed only through setSpapiServiceState or subclasses, so the change hook is not bypassed
     * from outside.
     */
    var serviceState: SpapiServiceState = serviceState
        protected set

    protected var preferredPhy: LePreferredPhy? = null

    abstract fun clearErrorCount()
    abstract fun connect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback)
    abstract fun disconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback)
    abstract fun indicateError(gattClient: GattClient, reason: Throwable): Boolean
    abstract fun onConnectionStateChange(context: Context, gattClient: GattClient, bluetoothGatt: CompatBluetoothGatt, bluetoothGattCallback: CompatBluetoothGattCallback, status: Int, newState: CompatBluetoothAdapter.ConnectionState)
    abstract fun reconnect(context: Context, gattClient: GattClient, bluetoothGattCallback: CompatBluetoothGattCallback)

    /**
     * Called when `remainConnected` changes through [setRemainConnected].
     *
     * @param oldValue The old value.
     * @param newValue The new value.
     */
    open fun onSetRemainConnectedChanged(gattClient: GattClient, oldValue: Boolean, newValue: Boolean) {
    }

    /**
     * Called when the property `connectionStrategyParameters` is set.
     */
    protected abstract fun onSpapiClientConnectionStrategyParameterChange(oldConnectionStrategyParameters: SpapiClientConnectionStrategyParameters, newConnectionStrategyParameters: SpapiClientConnectionStrategyParameters)

    /**
     * Called when the property `applicationState` is set.
     *
     * @param oldApplicationState The old value.
     * @param newApplicationState The new value.
     */
    protected abstract fun onSpapiApplicationStateChange(oldApplicationState: SpapiClientApplicationState, newApplicationState: SpapiClientApplicationState)

    /**
     * Called when the service state changes through [setSpapiServiceState].
     *
     * @param oldServiceState The old value.
     * @param newServiceState The new value.
     */
    protected abstract fun onSpapiServiceStateChange(gattClient: GattClient, oldServiceState: SpapiServiceState, newServiceState: SpapiServiceState)

    /**
     * Sets the value of remainConnected
     *
     * @param gattClient The GATT client passed on to the change callback.
     * @param remainConnected The value to set.
     */
    fun setRemainConnected(gattClient: GattClient, remainConnected: Boolean) {
        SLog.d("GattClientConnectionStrategy.remainConnected was called with value -> %s", remainConnected)

        // Setting the same value again does not call onSetRemainConnectedChanged.
        if (remainConnected != this.remainConnected) {
            val oldValue = this.remainConnected
            this.remainConnected = remainConnected
            onSetRemainConnectedChanged(gattClient, oldValue, remainConnected)
        }
    }

    /**
     * Sets the value of serviceState
     *
     * @param gattClient The GATT client passed on to the change callback.
     * @param newServiceState The Service state to set.
     */
    fun setSpapiServiceState(gattClient: GattClient, newServiceState: SpapiServiceState) {
        SLog.d("set service state -> old: %s, new: %s",serviceState,newServiceState)
        // This compares by reference, so an equal but distinct state object still counts as a
        // change and fires the hook.
        if (serviceState !== newServiceState) {
            val oldState = serviceState
            serviceState = newServiceState
            onSpapiServiceStateChange(gattClient, oldState, newServiceState)
        }
    }
}
