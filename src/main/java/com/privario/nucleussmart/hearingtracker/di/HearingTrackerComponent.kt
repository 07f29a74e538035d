/*
 * Declares accessors for the presenters of the hearing tracker home, goal and detail screens and
 * for its analytics logger, so callers can obtain each one without building it.
 */
package com.privario.nucleussmart.hearingtracker.di

import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerDetail
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerGoal
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerHome
import com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger

interface HearingTrackerComponent {
    fun hearingTrackerGoalPresenter(): HearingTrackerGoal.Presenter
    fun hearingTrackerHomePresenter(): HearingTrackerHome.Presenter
    fun hearingTrackerDetailPresenter(): HearingTrackerDetail.Presenter
    fun provideHearingTrackerAnalyticsLogger(): AnalyticsLogger
}
