/*
 * Declares the presenters that the aided threshold test screens get from their component. The
 * regular and the demo-mode Dagger components both extend it, so callers do not depend on which
 * one was built.
 */
package com.privario.remotecheck.aidedthresholdtest.di

import com.privario.remotecheck.aidedthresholdtest.screen.AidedThresholdTest
import com.privario.remotecheck.core.screen.AudiometryContainer
import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.screen.InterstitialStateReset

interface AidedThresholdTestComponent {

    fun audiometryContainerPresenter(): AudiometryContainer.Presenter

    fun interstitialPresenter(): Interstitial.Presenter

    fun interstitialStateReset(): InterstitialStateReset.Presenter

    fun aidedThresholdTestPresenter(): AidedThresholdTest.Presenter
}
