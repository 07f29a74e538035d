/*
 * Exposes a platform BluetoothProfile's device lists as CompatBluetoothDevice lists. Each getter
 * queries the profile again on every read. It converts each platform device through the manager's
 * factoryDevice and logs the converted list at debug level before returning it. The class is open
 * so that profile-specific subclasses can add interfaces on top of these lists.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothProfile
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothProfile
import com.privario.lego.compattooth.utils.Proxy

open class AndroidBluetoothProfile(
    private val manager: AndroidBluetoothManager,
    private val profile: BluetoothProfile
) : CompatBluetoothProfile, Proxy<BluetoothProfile> {

    override val allDevices: List<CompatBluetoothDevice>
        get() {
            // Asks for all four connection states, so a device that is connecting or disconnecting
            // appears here but in neither connectedDevices nor disconnectedDevices.
            return (profile
                .getDevicesMatchingConnectionStates(
                    intArrayOf(
                        BluetoothProfile.STATE_CONNECTED,
                        BluetoothProfile.STATE_DISCONNECTED,
                        BluetoothProfile.STATE_CONNECTING,
                        BluetoothProfile.STATE_DISCONNECTING
                    )
                ))
                .map { manager.factoryDevice(it) }
                .also {
                    SLog.d("BLE BluetoothProfile.allDevices returning: %s", it)
                }
        }

    override val connectedDevices: List<CompatBluetoothDevice>
        get() {
            return (profile
                .connectedDevices)
                .map { manager.factoryDevice(it) }
                .also {
                    SLog.d("BLE BluetoothProfile.connectedDevices returning: %s", it)
                }
        }

    override val disconnectedDevices: List<CompatBluetoothDevice>
        get() {
            // Only STATE_DISCONNECTED matches; for example, a device in STATE_DISCONNECTING is not
            // included.
            return (profile
                .getDevicesMatchingConnectionStates(
                    intArrayOf(BluetoothProfile.STATE_DISCONNECTED)
                ))
                .map { manager.factoryDevice(it) }
                .also {
                    SLog.d("BLE BluetoothProfile.disconnectedDevices returning: %s", it)
                }
        }

    override fun isProxyFor(instance: BluetoothProfile): Boolean =
        profile === instance
}
