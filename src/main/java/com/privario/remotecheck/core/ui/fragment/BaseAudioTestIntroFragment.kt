/*
 * Connects the intro screen to the InterstitialStateReset presenter, passing each view callback to
 * the matching footer, dialog, diagnostics or progress helper of the base class, while a tap on
 * start asks the presenter to process the test start.
 */
package com.privario.remotecheck.core.ui.fragment

import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.screen.InterstitialStateReset

abstract class BaseAudioTestIntroFragment :
    BaseActivityIntroFragment<InterstitialStateReset.View, InterstitialStateReset.Presenter>(),
    InterstitialStateReset.View {

    override fun onContinueButtonEnabled(isEnabled: Boolean) {
        setFooterButtonEnabled(isEnabled)
    }

    override fun onShowAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean) {
        showAudiometryIssue(issue, isBilateral)
    }

    override fun onShowSendDiagnostics() {
        showSendDiagnostics()
    }

    override fun onStartClicked() {
        presenter.processStartTest()
    }

    override fun showError(e: InterstitialStateReset.Error) {
        // Only SecurityUpgradeError shows a dialog here; any other error passes with no visible
        // result.
        if (e == InterstitialStateReset.Error.SecurityUpgradeError) {
            with(dialogNotifier) { showSecurityTokenUpgradeError(0u) }
        }
    }

    override fun showProgress(isLoading: Boolean) {
        showProgressOverlay(isLoading)
    }
}
