package com.privario.remotecheck.navigation

/**
 * The [RemoteCheckNavigation] of [com.privario.remotecheck.ui.activity.RemoteCheckActivity]: the
 * default navigation of every RemoteCheck screen in one object.
 */
internal object DefaultRemoteCheckNavigation : RemoteCheckNavigation,
    DefaultRemoteCheckCommonNavigation,
    DefaultRemoteCheckHomeNavigation,
    DefaultRemoteCheckProgressNavigation,
    DefaultRemoteCheckPaymentsNavigation,
    DefaultRemoteCheckPhotosNavigation,
    DefaultRemoteCheckAidedThresholdTestNavigation,
    DefaultRemoteCheckImplantCheckNavigation,
    DefaultDigitTripletTestNavigation,
    DefaultDigitTripletTestIntroNavigation,
    DefaultDigitTripletTestYourTurnNavigation,
    DefaultDigitTripletTestIntermissionNavigation,
    DefaultDigitTripletTestUnreliableResultNavigation,
    DefaultDigitTripletTestSwitchSidesNavigation,
    DefaultDigitTripletTestResumeNavigation,
    DefaultDigitTripletTestTestFailedNavigation,
    DefaultDigitTripletTestPutBackDeviceNavigation,
    DefaultRemoteCheckQuestionnaireNavigation
