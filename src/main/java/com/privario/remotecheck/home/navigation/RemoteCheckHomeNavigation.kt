package com.privario.remotecheck.home.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier

/**
 * Interface declaring navigation events of the home.
 */
internal interface RemoteCheckHomeNavigation {

    /**
     * Invoked when the user makes an exit action from the home.
     */
    fun Fragment.onHomeExit()

    /**
     * Invoked when the toolbar on the home screen needs a navigation icon.
     * @param toolbar the toolbar to use.
     */
    fun Fragment.onHomeSetupToolbarNavigation(toolbar: Toolbar)

    /**
     * Invoked when the user selects a request from the Home screen showing a specific check request
     * conversation.
     * @param checkRequestId Required. The check request to start a conversation for.
     */
    fun Fragment.onHomeOpenConversation(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>)

    /**
     * Invoked when the user wishes to view payment details from the home screen.
     */
    fun Fragment.onHomeShowPaymentDetails()

    /**
     * Invoked when the home needs to request data sharing consent from the user.
     * @param clinicId Not optional. The clinic id to request consent for.
     * @param clinicName Not optional. The name of the clinic.
     */
    fun Fragment.onRequestDataSharing(clinicId: String, clinicName: String)

    /**
     * Invoked when the home suggests showing more information about the Data Sharing intro
     * @param clinicId Not optional. The clinic id to request consent for.
     * @param clinicName Not optional. The name of the clinic.
     */
    fun Fragment.onIntroduceDataSharing(clinicId: String, clinicName: String)

    /**
     * Invoked when the user moves on from the Data Sharing intro.
     * @param clinicId Not optional. The clinic id to request consent for.
     * @param clinicName Not optional. The name of the clinic.
     */
    fun Fragment.onDataSharingIntroNext(clinicId: String, clinicName: String)

    /**
     * Invoked when the user has given data sharing consent.
     * @param clinicId Not optional. The clinic id the consent was given for.
     */
    fun Fragment.onDataSharingConsentGiven(clinicId: String)

    /**
     * Invoked when data sync has been enabled.
     */
    fun Fragment.onDataSyncEnabled()

    /**
     * Invoked when the home wants to indicate the data sharing dialog it was showing can be closed.
     */
    fun Fragment.onCloseOverlayScreens()

    /**
     * Invoked when the data sync status should be shown.
     */
    fun Fragment.onShowDataSyncStatus()

    /**
     * Invoked when the user makes an action that takes them to the home screen.
     */
    fun Fragment.onContinue()

    /**
     * Invoked when the user makes an action that takes them to the home screen of an empty state.
     */
    fun Fragment.onGetStarted()
}
