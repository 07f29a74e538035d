/*
 * Adapts the platform ScanCallback to a CompatScanCallback. Each platform scan result becomes a
 * CompatScanResult holding the wrapped device, the record's fields, the RSSI and the timestamp,
 * and is passed to the wrapped callback. Instances are built by the manager's factoryScanCallback
 * and identified by the CompatScanCallback they wrap.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatScanCallback
import com.privario.lego.compattooth.CompatScanRecord
import com.privario.lego.compattooth.CompatScanResult
import com.privario.lego.compattooth.utils.Proxy

class AndroidScanCallback(
    private val manager: AndroidBluetoothManager,
    private val compatScanCallback: CompatScanCallback
) : ScanCallback(), Proxy<CompatScanCallback> {

    override fun isProxyFor(instance: CompatScanCallback): Boolean =
        compatScanCallback === instance

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        SLog.d("onBatchScanResults called...")
    }

    override fun onScanFailed(errorCode: Int) {
        SLog.d("onScanFailed called: %d", errorCode)
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        SLog.d("onScanResult called...")
        // The device is resolved through factoryDevice before the scan record check, so a wrapper
        // is requested even for results that are then dropped.
        val device = manager.factoryDevice(result.device)
        // Results without a scan record are not forwarded.
        result.scanRecord?.let {
            // A null serviceData becomes an empty map, while the raw bytes and
            // manufacturerSpecificData are passed as they are.
            compatScanCallback.onScanResult(
                callbackType.toCallbackType(),
                CompatScanResult(
                    device,
                    CompatScanRecord(
                        it.bytes,
                        it.manufacturerSpecificData,
                        it.serviceData ?: emptyMap(),
                        it.advertiseFlags
                    ),
                    result.rssi,
                    result.timestampNanos
                )
            )
        }
    }
}
