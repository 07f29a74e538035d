package com.privario.remotecheck.navigation

import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestIntermissionNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestIntroNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestPutBackDeviceNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestResumeNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestSwitchSidesNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestTestFailedNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestUnreliableResultNavigation
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestYourTurnNavigation

/**
 * A Navigation Interface covering all common Remote Check Digit Triplet Test navigation actions
 *
 * The [RemoteCheckDigitTripletTestNavigation] is the navigation interface for the Remote Check
 * compatible module. It lists and groups together all the
 * individual interfaces used in the Digit Triplet Test
 */
internal interface RemoteCheckDigitTripletTestNavigation :
    DigitTripletTestNavigation,
    DigitTripletTestIntroNavigation,
    DigitTripletTestYourTurnNavigation,
    DigitTripletTestIntermissionNavigation,
    DigitTripletTestUnreliableResultNavigation,
    DigitTripletTestSwitchSidesNavigation,
    DigitTripletTestResumeNavigation,
    DigitTripletTestTestFailedNavigation,
    DigitTripletTestPutBackDeviceNavigation
