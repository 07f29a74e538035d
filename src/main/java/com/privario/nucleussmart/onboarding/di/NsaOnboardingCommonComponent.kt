/*
 * Supplies the shared onboarding menu delegate and error presenter, and injects dependencies into
 * an OnboardingErrorFragment instance passed to it.
 */
package com.privario.nucleussmart.onboarding.di

import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.ui.menu.ExtraOnboardingMenuDelegate

interface NsaOnboardingCommonComponent {

    fun provideExtraOnboardingMenuDelegate(): ExtraOnboardingMenuDelegate
    fun provideOnboardingErrorPresenter(): OnboardingError.Presenter

    fun inject(fragment: OnboardingErrorFragment)
}
