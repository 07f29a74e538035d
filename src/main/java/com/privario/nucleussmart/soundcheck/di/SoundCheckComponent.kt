/*
 * Exposes the sound check analytics logger and the presenters for the intro and main sound check
 * screens, so holders of this component can obtain them ready-built.
 */
package com.privario.nucleussmart.soundcheck.di

import com.privario.nucleussmart.soundcheck.screen.SoundCheck
import com.privario.nucleussmart.soundcheck.screen.SoundCheckIntro
import com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger

interface SoundCheckComponent {

    fun provideSoundCheckAnalyticsLogger(): AnalyticsLogger

    fun soundCheckIntroPresenter(): SoundCheckIntro.Presenter

    fun soundCheckPresenter(): SoundCheck.Presenter

}
