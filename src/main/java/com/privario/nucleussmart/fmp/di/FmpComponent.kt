/*
 * Declares the find-my-processor dependency graph: member injection into its activity and
 * geolocation fragment, a factory method for each screen's presenter, and the feature's analytics
 * logger. Screens get their presenters from here rather than constructing them, so a new screen
 * presenter needs a new method on this interface.
 */
package com.privario.nucleussmart.fmp.di

import com.privario.nucleussmart.fmp.screen.FindMyProcessor
import com.privario.nucleussmart.fmp.screen.FindMyProcessorProximity
import com.privario.nucleussmart.fmp.screen.FindMyProcessorProximityContainer
import com.privario.nucleussmart.fmp.screen.Geolocation
import com.privario.nucleussmart.fmp.screen.GeolocationContainer
import com.privario.nucleussmart.fmp.screen.LocationPermission
import com.privario.nucleussmart.fmp.screen.NoSavedLocation
import com.privario.nucleussmart.fmp.ui.activity.FindMyProcessorActivity
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationFragment
import com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger

interface FmpComponent {

    /**
     * Fills the activity's injectable members, so it must run before the activity reads them.
     */
    fun inject(target: FindMyProcessorActivity)

    fun inject(target: GeolocationFragment)

    fun findMyProcessorPresenter(): FindMyProcessor.Presenter

    fun findMyProcessorProximityPresenter(): FindMyProcessorProximity.Presenter

    fun findMyProcessorProximityContainerPresenter(): FindMyProcessorProximityContainer.Presenter

    fun geolocationContainerPresenter(): GeolocationContainer.Presenter

    fun geolocationPresenter(): Geolocation.Presenter

    fun locationPermissionPresenter(): LocationPermission.Presenter

    fun noSavedLocationPresenter(): NoSavedLocation.Presenter

    /**
     * Supplied by FmpModule, which builds the logger from the shared adapter and the common
     * logger.
     */
    fun provideFmpAnalyticsLogger(): AnalyticsLogger
}
