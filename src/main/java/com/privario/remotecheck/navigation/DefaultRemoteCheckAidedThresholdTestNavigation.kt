package com.privario.remotecheck.navigation

/**
 * Default implementation of [RemoteCheckAidedThresholdTestNavigation].
 *
 * Each member comes from the one default parent that implements it.
 */
internal interface DefaultRemoteCheckAidedThresholdTestNavigation :
    RemoteCheckAidedThresholdTestNavigation,
    DefaultAidedThresholdTestIntroNavigation,
    DefaultAidedThresholdTestContainerNavigation,
    DefaultAidedThresholdTestNavigation,
    DefaultAidedThresholdTestYourTurnNavigation,
    DefaultAidedThresholdTestSwitchSidesNavigation,
    DefaultAidedThresholdTestResumeNavigation
