/*
 * Converts the compatibility scan mode and settings into platform ScanSettings. It chooses by SDK
 * level because opportunistic mode and callback-type selection exist only from Android M.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Build
import com.privario.lego.compattooth.CompatScanFilter
import com.privario.lego.compattooth.CompatScanSettings

fun CompatScanSettings.ScanMode.toAndroidScanMode(): Int =
    when (this) {
        CompatScanSettings.ScanMode.OPPORTUNISTIC -> {
            // Below M there is no opportunistic mode, so it falls back to the lowest-power mode;
            // for example, OPPORTUNISTIC on API 21 becomes SCAN_MODE_LOW_POWER.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ScanSettings.SCAN_MODE_OPPORTUNISTIC
            } else {
                ScanSettings.SCAN_MODE_LOW_POWER
            }
        }
        CompatScanSettings.ScanMode.LOW_POWER -> ScanSettings.SCAN_MODE_LOW_POWER
        CompatScanSettings.ScanMode.BALANCED -> ScanSettings.SCAN_MODE_BALANCED
        CompatScanSettings.ScanMode.LOW_LATENCY -> ScanSettings.SCAN_MODE_LOW_LATENCY
    }

fun CompatScanSettings.toAndroidScanSettings(): ScanSettings =
    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ScanSettings.Builder()
            .setScanMode(scanMode.toAndroidScanMode())
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
    } else {
        // Before M the callback type is not set, leaving the builder's default.
        ScanSettings.Builder()
            .setScanMode(scanMode.toAndroidScanMode())
    })
        .build()

fun CompatScanFilter.toScanFilter(): ScanFilter =
    ScanFilter.Builder()
        .build()
