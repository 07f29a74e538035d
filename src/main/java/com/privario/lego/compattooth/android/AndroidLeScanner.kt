/*
 * Forwards LE scan start and stop requests to a platform BluetoothLeScanner. It converts filters
 * and settings with the extension functions in AndroidLeScannerKt and the callback through the
 * manager's callback map.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.le.BluetoothLeScanner
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatLeScanner
import com.privario.lego.compattooth.CompatScanCallback
import com.privario.lego.compattooth.CompatScanFilter
import com.privario.lego.compattooth.CompatScanSettings
import com.privario.lego.compattooth.utils.Proxy

class AndroidLeScanner(
    private val manager: AndroidBluetoothManager,
    private val scanner: BluetoothLeScanner
) : CompatLeScanner,
    Proxy<BluetoothLeScanner> {

    override fun isProxyFor(instance: BluetoothLeScanner): Boolean =
        scanner === instance

    override fun startScan(
        scanFilters: List<CompatScanFilter>,
        scanSettings: CompatScanSettings,
        scanCallback: CompatScanCallback
    ) {
        scanner.startScan(
            scanFilters.map { it.toScanFilter() }.toList(),
            scanSettings.toAndroidScanSettings(),
            manager.factoryScanCallback(scanCallback)
        )
    }

    override fun stopScan(scanCallback: CompatScanCallback) {
        SLog.d("Stop scan called...")
        // The platform scanner needs the same ScanCallback object that started the scan. This
        // therefore stops the right scan only if factoryScanCallback returns the
        // AndroidScanCallback created in startScan.
        scanner.stopScan(manager.factoryScanCallback(scanCallback))
    }
}
