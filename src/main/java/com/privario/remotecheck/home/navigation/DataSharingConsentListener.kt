package com.privario.remotecheck.home.navigation

/**
 * Functions to deal with Data Sharing Consent.
 **/
internal interface DataSharingConsentListener {

    /**
     * Invoked when the user provides consent for data sharing and needs to be notified.
     * @param clinicId Not optional. The clinic id to request consent for.
     */
    fun onDataSharingConsentGiven(clinicId: String)

    /**
     * Invoked when data sharing consent is required.
     * @param clinicId Not optional. The clinic id the consent is being requested for.
     * @param clinicName Not optional. The name of the clinic.
     */
    fun onDataSharingConsentRequest(clinicId: String, clinicName: String)
}
