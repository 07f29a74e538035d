/*
 * Declares what the uplift feature's dependency graph must supply: a presenter for each screen
 * (recipient information, uplift, selection and loading) and the uplift analytics logger.
 */
package com.privario.nucleussmart.uplift.di

import com.privario.nucleussmart.uplift.screen.RecipientInformation
import com.privario.nucleussmart.uplift.screen.Uplift
import com.privario.nucleussmart.uplift.screen.UpliftLoading
import com.privario.nucleussmart.uplift.screen.UpliftSelection
import com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger

interface UpliftComponent {

    fun recipientInformationPresenter(): RecipientInformation.Presenter

    fun upliftPresenter(): Uplift.Presenter

    fun upliftSelectionPresenter(): UpliftSelection.Presenter

    fun upliftLoadingPresenter(): UpliftLoading.Presenter

    /**
     * This is the uplift AnalyticsLogger, a different class from the streaming-setup one of the
     * same name.
     */
    fun provideUpliftAnalyticsLogger(): AnalyticsLogger
}
