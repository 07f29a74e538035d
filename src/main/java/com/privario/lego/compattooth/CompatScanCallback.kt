package com.privario.lego.compattooth

/**
 * This class is used to implement callbacks for scanning results.
 */
open class CompatScanCallback {

    /**
     * Potential failure reason about bluetooth scanning
     */
    enum class FailureReason {
        /**
         * Fails to start scan as BLE scan with the same settings is already started by the app.
         */
        ALREADY_STARTED,

        /**
         * Fails to start scan as app cannot be registered.
         */
        APPLICATION_REGISTRATION_FAILED,

        /**
         * Fails to start scan due an internal error
         */
        INTERNAL_ERROR,

        /**
         * Fails to start power optimized scan as this feature is not supported.
         */
        FEATURE_UNSUPPORTED,

        /**
         * Fails to start scan because of the Android Bluetooth stack itself.
         */
        ITS_JUST_ANDROID_BLUETOOTH,

        /**
         * Fails to start scan with unknown error.
         *
         * Used as a fallback in case there is an unknown error.
         */
        UNKNOWN
    }

    /**
     * Callback when a BLE advertisement has been found.
     *
     * @param callbackType Determines how this callback was triggered. Could be one of
     *                   [CallbackType.MATCH_LOST],
     *                   [CallbackType.ALL_MATCHES] or
     *                   [CallbackType.FIRST_MATCH].
     *
     * @param result A Bluetooth LE scan result.
     */
    open fun onScanResult(callbackType: CompatScanSettings.CallbackType, result: CompatScanResult) {}

    /**
     * Callback when scan could not be started.
     *
     * @param failureReason The [FailureReason] for the scan failure.
     */
    open fun onScanFailed(failureReason: FailureReason) {}

    /**
     * Callback when batch results are delivered.
     *
     * @param results List of scan results that are previously scanned.
     */
    open fun onBatchScanResults(results: List<CompatScanResult>) {}
}
