package com.privario.lego.compattooth

import io.reactivex.Observable
import kotlinx.coroutines.Deferred

/**
 * Compatibility layer of the Android BluetoothAdapter
 */
interface CompatBluetoothAdapter {

    /**
     * Represents states of the [CompatBluetoothAdapter]
     */
    enum class AdapterState {
        /**
         * Order mirrors the adapter lifecycle; UNKNOWN covers states that do not map to the
         * others.
         */
        OFF,
        TURNING_ON,
        ON,
        TURNING_OFF,
        UNKNOWN
    }

    /**
     * Carries both states so observers can tell a transition such as TURNING_ON to ON from a
     * repeated state.
     */
    data class AdapterStateChange(val currentState: AdapterState, val previousState: AdapterState)

    /**
     * Connection states used by notifications and GATT callbacks; UNKNOWN stands for states that
     * do not map to the others.
     */
    enum class ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        UNKNOWN
    }

    /**
     * Pairs a device with its new state, since one observable reports changes for all devices.
     */
    data class ConnectionStateNotification(
        val device: CompatBluetoothDevice,
        val state: ConnectionState
    )

    /**
     * @return Returns true if the Local Bluetooth adapter is enabled
     */
    val isEnabled: Boolean

    /**
     * Turn on the local Bluetooth adapter
     * Waring: Just because this method returns true, doesn't mean the adapter is enabled at the call has returned.
     * See [adapterStateObservable].
     *
     * @return true to indicate adapter startup has begun, or false on immediate error
     */
    fun enable(): Boolean

    /**
     * Turn off the local Bluetooth adapter
     * Waring: Just because this method returns true, doesn't mean the adapter is disabled at the call has returned.
     * See [adapterStateObservable].
     *
     * @return true to indicate adapter shutdown has begun, or false on immediate error
     */
    fun disable(): Boolean

    /**
     * Returns a list of [CompatBluetoothDevice] objects that are bonded (paired) to the local adapter.
     *
     * @return List of [CompatBluetoothDevice] objects bonded.
     */
    val bondedDevices: List<CompatBluetoothDevice>

    /**
     * Connects to the given profile IPC [serviceListener]
     *
     * @param serviceListener The listener to receive a status callback on when this operation has completed
     *
     * @return true if connection with the IPC service has successfully started, otherwise false.
     */
    fun connectHearingAidProfileService(serviceListener: CompatBluetoothProfile.ServiceListener) : Boolean

    /**
     * Connects to the given profile IPC [serviceListener]
     *
     * @param serviceListener The listener to receive a status callback on when this operation has completed
     *
     * @return true if connection with the IPC service has successfully started, otherwise false.
     */
    fun connectAshaProfileService(serviceListener: CompatBluetoothProfile.ServiceListener) : Boolean

    /**
     * A [Deferred] to resolve a [CompatBluetoothProfile] on connection to the given [profile].
     * See [connectAshaProfileService] or [connectHearingAidProfileService]
     *
     * @return [Deferred] to resolve [CompatBluetoothProfile] or null on error
     */
    fun getProfileAsync(profile: Int) : Deferred<CompatBluetoothProfile?>

    /**
     * Will retrieve a [CompatBluetoothDevice] object for further operation on the device with given [address].
     *
     * @param address The address of the device
     *
     * @return A [CompatBluetoothDevice] instance
     */
    fun getRemoteDevice(address: String): CompatBluetoothDevice

    /**
     * Get the [CompatLeScanner] object for performing Bluetooth LE scans
     *
     * @return The [CompatLeScanner] object.
     */
    fun getScanner(): CompatLeScanner?

    /**
     * Observe state changes of the Bluetooth adapter.
     *
     * @return Observable that notifies [AdapterStateChange] events
     */
    val adapterStateObservable: Observable<AdapterStateChange>

    /**
     * Observe state changes of the Bluetooth Headset service connection
     *
     * @return Observable that notifies [ConnectionStateNotification] events
     */
    val connectionStateNotificationObservable: Observable<ConnectionStateNotification>

    /**
     * Observe when the bond state of a [CompatBluetoothDevice] changes.
     */
    val bondStateChangeObservable: Observable<CompatBluetoothDevice.BondStateChange>

    /**
     * Query if the adapter supports LE-2M PHY
     */
    fun isLe2MPhySupported(): Boolean

    /**
     * Sleeps for the given [duration].
     */
    fun sleep(duration: Long)
}
