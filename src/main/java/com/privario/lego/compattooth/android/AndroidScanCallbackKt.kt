/*
 * Maps a platform callback-type int back to the compatibility enum.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.le.ScanSettings
import com.privario.lego.compattooth.CompatScanSettings

fun Int.toCallbackType(): CompatScanSettings.CallbackType =
    when (this) {
        ScanSettings.CALLBACK_TYPE_FIRST_MATCH -> CompatScanSettings.CallbackType.FIRST_MATCH
        ScanSettings.CALLBACK_TYPE_MATCH_LOST -> CompatScanSettings.CallbackType.MATCH_LOST
        ScanSettings.CALLBACK_TYPE_ALL_MATCHES -> CompatScanSettings.CallbackType.ALL_MATCHES
        else -> CompatScanSettings.CallbackType.UNKNOWN
    }
