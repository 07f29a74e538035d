package com.privario.lego.compattooth

/**
 * Abstraction over LE scanning. The same CompatScanCallback instance passed to startScan must be
 * passed to stopScan to end that scan.
 */
interface CompatLeScanner {

    /**
     * Start Bluetooth LE scan with callback. The scan results will be delivered through `scanCallback`.
     *
     * @param scanFilters A list of filters in order to filter out unnecessary scan results
     * @param scanSettings Settings for the scan.
     * @param scanCallback Callback used to deliver scan results.
     *
     * @see CompatScanSettings
     * @see CompatScanCallback
     */
    fun startScan(scanFilters: List<CompatScanFilter>, scanSettings: CompatScanSettings, scanCallback: CompatScanCallback)

    /**
     * Stops an ongoing Bluetooth LE device scan.
     *
     * @param scanCallback scan callback used to start the scan.
     */
    fun stopScan(scanCallback: CompatScanCallback)
}
