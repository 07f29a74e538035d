/*
 * Combines five core navigation interfaces into one, so an implementer supplies all of their
 * actions together. Alongside sit constants naming activity classes by fully qualified string and
 * an intent extra key.
 */
package com.privario.remotecheck.navigation

import com.privario.remotecheck.core.navigation.AudiometryIssueNavigation
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.navigation.ProcessorsConnectionNavigation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.navigation.SimpleActivityCompletedNavigation

/**
 * A Navigation Interface covering all common Remote Check navigation actions
 */
internal interface RemoteCheckCommonNavigation :
    AudiometryIssueNavigation,
    SimpleActivityCompletedNavigation,
    DiagnosticsContainerNavigation,
    ProcessorsConnectionNavigation,
    RemoteCheckExitNavigation

private const val ARG_STREAMING_TYPE = 8

/**
 * Unlike its private neighbours, this constant is public, so other files can use this activity
 * class name.
 */
const val ENTRY_NUCLEUSSMART_HOME = "com.privario.nucleussmart.controls.ui.activity.HomeActivity"

/**
 * Being private keeps this from clashing with the same-named constant in PaymentsNavigation.kt.
 */
private const val ENTRY_SETTINGS = "com.privario.nucleussmart.settings.ui.activity.SettingsActivity"

private const val EXTRA_SETTINGS_STREAMING_TYPE = "TYPE"
