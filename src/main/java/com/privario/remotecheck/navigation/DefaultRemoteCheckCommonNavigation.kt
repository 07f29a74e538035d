package com.privario.remotecheck.navigation

/**
 * Baselevel default navigation to shared screens that may appear on several different activities
 * in RemoteCheck.
 *
 * Each member comes from the one default parent that implements it.
 */
internal interface DefaultRemoteCheckCommonNavigation :
    RemoteCheckCommonNavigation,
    DefaultAudiometryIssueNavigation,
    DefaultSimpleActivityCompletedNavigation,
    DefaultDiagnosticsContainerNavigation,
    DefaultProcessorsConnectionNavigation,
    DefaultRemoteCheckExitNavigation
