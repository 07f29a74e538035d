package com.privario.remotecheck.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Baselevel default navigation to shared screens that may appear on several different activities
 * in RemoteCheck.
 */
internal interface DefaultRemoteCheckCommonNavigation :
    RemoteCheckCommonNavigation,
    DefaultAudiometryIssueNavigation,
    DefaultSimpleActivityCompletedNavigation,
    DefaultDiagnosticsContainerNavigation,
    DefaultProcessorsConnectionNavigation,
    DefaultRemoteCheckExitNavigation {

    /**
     * These overrides name a parent with super<...> because the inherited default interfaces
     * overlap on these members and Kotlin needs an explicit choice.
     */
    override fun Fragment.onProcessorsConnectionSetupToolbarNavigation(toolbar: Toolbar) {
        super<DefaultProcessorsConnectionNavigation>.onProcessorsConnectionSetupToolbarNavigation(
            toolbar
        )
    }

    /**
     * The location string is passed through unchanged to the diagnostics container default.
     */
    override fun Fragment.showDiagnosticsDialogInContainer(location: String) {
        super<DefaultDiagnosticsContainerNavigation>.showDiagnosticsDialogInContainer(location)
    }

    override fun Fragment.onDiagnosticsContainerExit() {
        super<DefaultDiagnosticsContainerNavigation>.onDiagnosticsContainerExit()
    }

    override fun Fragment.onSimpleActivityCompletedExit() {
        super<DefaultSimpleActivityCompletedNavigation>.onSimpleActivityCompletedExit()
    }

    /**
     * Continue and exit on the completion screen both come from the same parent, so they stay
     * consistent with each other.
     */
    override fun Fragment.onSimpleActivityCompletedContinue() {
        super<DefaultSimpleActivityCompletedNavigation>.onSimpleActivityCompletedContinue()
    }

    override fun Fragment.onAudiometryIssueStreaming() {
        super<DefaultAudiometryIssueNavigation>.onAudiometryIssueStreaming()
    }

    /**
     * Every activity sharing this base leaves RemoteCheck through the one exit default.
     */
    override fun Fragment.onExitRemoteCheck() {
        super<DefaultRemoteCheckExitNavigation>.onExitRemoteCheck()
    }

}
