/*
 * Adds the CompatHearingAidProfile type to the general profile wrapper without changing its
 * behaviour.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothProfile
import com.privario.lego.compattooth.CompatHearingAidProfile

class AndroidHearingAidProfile(
    manager: AndroidBluetoothManager,
    profile: BluetoothProfile
) : AndroidBluetoothProfile(manager, profile), CompatHearingAidProfile
