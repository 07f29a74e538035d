package com.privario.remotecheck.core.utils

import android.os.Build
import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.BiPair
import io.reactivex.Single

/**
 * Update the ASHA compatibility state properly if the device is compatible or not.
 *
 * On incompatible device models, streaming states become [AshaState.Incompatible.IncompatibleOs] and
 * firmware incompatibilities become [AshaState.Incompatible.IncompatibleOsAndFirmware].
 */
fun Single<BiPair.Nullable<AshaState>>.checkDeviceModel(): Single<BiPair.Nullable<AshaState>> {
    // The model check runs each time a value is emitted, not once when the chain is built.
    return map {
        if (isDeviceIncompatible()) {
            // Only streaming states and firmware incompatibility are rewritten; every other state,
            // null included, passes through unchanged.
            it.mapToPair { state ->
                when (state) {
                    is AshaState.StreamingState -> AshaState.Incompatible.IncompatibleOs
                    is AshaState.Incompatible.IncompatibleFirmware -> AshaState.Incompatible.IncompatibleOsAndFirmware
                    else -> state
                }
            }
        } else it
    }
}

/**
 * @return True if the device is incompatible. Otherwise, returns false
 */
fun isDeviceIncompatible(): Boolean {
    // The match is a case-insensitive substring, so every model name containing "Pixel 4" counts,
    // including longer variants.
    return Build.MODEL.contains("Pixel 4", ignoreCase = true)
}
