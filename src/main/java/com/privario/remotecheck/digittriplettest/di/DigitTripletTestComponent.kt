/*
 * Declares the presenters a fragment can obtain from the digit triplet test graph; the demo and
 * normal generated components both implement it.
 */
package com.privario.remotecheck.digittriplettest.di

import com.privario.remotecheck.core.screen.Interstitial
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.remotecheck.digittriplettest.screen.DigitTripletTest

interface DigitTripletTestComponent {
    fun interstitialPresenter(): Interstitial.Presenter
    fun interstitialStateReset(): InterstitialStateReset.Presenter
    fun digitTripletTestPresenter(): DigitTripletTest.Presenter
}
