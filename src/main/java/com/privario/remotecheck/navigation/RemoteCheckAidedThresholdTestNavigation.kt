package com.privario.remotecheck.navigation

import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestContainerNavigation
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestIntroNavigation
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestNavigation
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestResumeNavigation
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestSwitchSidesNavigation
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestYourTurnNavigation

/**
 * A navigation interface providing actions to navigate to the
 * Aided Threshold Test.
 */
internal interface RemoteCheckAidedThresholdTestNavigation :
    AidedThresholdTestIntroNavigation,
    AidedThresholdTestContainerNavigation,
    AidedThresholdTestNavigation,
    AidedThresholdTestYourTurnNavigation,
    AidedThresholdTestSwitchSidesNavigation,
    AidedThresholdTestResumeNavigation
