/*
 * Exposes the two onboarding consent presenters and the consent analytics logger as plain
 * accessors, so callers can obtain them from a dependency graph.
 */
package com.privario.nucleussmart.datasyncconsent.di

import com.privario.nucleussmart.datasyncconsent.screen.DataSyncConsent
import com.privario.nucleussmart.datasyncconsent.screen.OnboardingDataSync
import com.privario.nucleussmart.datasyncconsent.util.analytics.AnalyticsLogger

/**
 * Component for injecting data sync consent.
 */
interface DataSyncConsentComponent {

    /**
     * Returns the consent screen presenter.
     */
    fun dataSyncConsentPresenter(): DataSyncConsent.Presenter

    fun onboardingDataSyncPresenter(): OnboardingDataSync.Presenter

    fun provideDataSyncConsentAnalyticsLogger(): AnalyticsLogger
}
