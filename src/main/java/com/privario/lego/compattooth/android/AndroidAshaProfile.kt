package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHearingAid
import android.bluetooth.BluetoothProfile
import android.os.Build
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatAshaProfile
import com.privario.lego.compattooth.CompatBluetoothDevice

class AndroidAshaProfile (manager: AndroidBluetoothManager, private val profile: BluetoothProfile)
    : AndroidBluetoothProfile(manager, profile), CompatAshaProfile {

    /**
     * Calls setActiveDevice on the profile using reflection. This call can only be made when
     * the profile of this instance is a BluetoothHearingAid profile and the application is running
     * on Android 10 or later.
     *
     * @param bluetoothDevice the CompatBluetoothDevice to make active, or null to clear the active device
     * @return the result of the invocation, or false if the call could not be made or failed.
     */
    private fun setActiveDevice(bluetoothDevice: CompatBluetoothDevice?) : Boolean {
        var result = false

        // setActiveDevice is not public API, so it is only attempted on Android 10 or later and
        // when the proxy is a BluetoothHearingAid; otherwise false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            profile is BluetoothHearingAid) {
            SLog.d("BLE [%s] setActiveDevice() called", bluetoothDevice?.address)
            try {
                // Looked up by reflection because the method is hidden; a missing method throws
                // and is caught below, giving false.
                val method = profile.javaClass.getMethod("setActiveDevice", BluetoothDevice::class.java)
                SLog.w("Invoking setActiveDevice() for: %s", bluetoothDevice)
                // A device that is not an AndroidBluetoothDevice becomes null here, which clears
                // the active device rather than failing.
                result = method.invoke(
                    profile,
                    (bluetoothDevice as? AndroidBluetoothDevice)?.bluetoothDevice) as Boolean
            }
            catch (ex: Exception) {
                // Any reflection or invocation failure is logged and reported as false, so callers
                // never see an exception from this path.
                SLog.e("An exception occurred while invoking setActiveDevice...", ex)
                result = false
            }
        }

        return result
    }

    /**
     * Calls [.setActiveDevice] on this profile passing a null [BluetoothDevice].
     * @return the result from the invocation of setActiveDevice, or false if the call failed.
     */
    override fun disableStreaming(): Boolean {
        // A null device clears the active hearing aid, which ends ASHA streaming.
        return setActiveDevice(null)
    }

    /**
     * Calls [.setActiveDevice] on this profile passing the given [BluetoothDevice].
     * True returned indicates that ASHA streaming for the given [BluetoothDevice] is now active.
     * False returned means that the given [BluetoothDevice] couldn't be made active or the request failed.
     *
     * @param bluetoothDevice the device to pass to [setActiveDevice]
     * @return the result of the invocation call
     */
    override fun enableStreaming(bluetoothDevice: CompatBluetoothDevice): Boolean {
        return  setActiveDevice(bluetoothDevice)
    }
}
