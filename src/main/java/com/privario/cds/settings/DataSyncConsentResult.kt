package com.privario.cds.settings

/**
 * Returns a result indicating the state of consent.
 */
sealed class DataSyncConsentResult {

    /**
     * Data sync consent was given or not given.
     *
     * @property given true if consent was given, false otherwise.
     * @property fromCds true if consent was found from CDS, false if consent was found elsewhere.
     */
    data class Consent(val given: Boolean, val fromCds: Boolean) : DataSyncConsentResult()

    /**
     * No setting exists for data sync consent.
     */
    object NoSettingExists : DataSyncConsentResult()

    /**
     * Data sync consent cannot be obtained because there was no root person id in CDS.
     */
    object NoRootPersonId : DataSyncConsentResult()

    /**
     * Returns [Consent.given] if this is a [Consent],
     * otherwise [fallback] ([NoSettingExists] or [NoRootPersonId]).
     */
    fun consentGivenOr(fallback: Boolean): Boolean {
        /**
         * Both NoSettingExists and NoRootPersonId give the caller's fallback, so callers cannot
         * tell them apart through this method. A Consent always returns its own value, even when
         * it came from the older app-settings lookup rather than CDS.
         */
        if (this is Consent) {
            return given
        }
        return fallback
    }
}
