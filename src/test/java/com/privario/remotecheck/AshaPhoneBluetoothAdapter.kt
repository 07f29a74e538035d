package com.privario.remotecheck

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter

/**
 * The phone's Bluetooth as on a phone with the hearing-aid (ASHA) profile, which remote check's listening tests
 * need (without it the start checks refuse a check of only such tests and skip them otherwise). Robolectric's
 * adapter offers no profile; this one offers the hearing-aid profile to the app's Bluetooth manager.
 */
@Implements(BluetoothAdapter::class)
class AshaPhoneBluetoothAdapter : ShadowBluetoothAdapter() {

    @Implementation
    override fun getProfileProxy(context: Context, listener: BluetoothProfile.ServiceListener, profile: Int): Boolean =
        profile == BluetoothProfile.HEARING_AID || super.getProfileProxy(context, listener, profile)
}
