/*
 * Logs a screen visit to the application's analytics logger when an activity is first created, and
 * flushes that logger when the activity is destroyed. The screen comes from a lambda called at
 * creation time, so it can depend on state set up just before; a fixed screen is wrapped in such a
 * lambda.
 */
package com.privario.nucleussmart.core.ui.activity

import android.app.Activity
import android.os.Bundle

import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen.SKIPPED_FOR_LOGGING
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.util.AnalyticsLoggerProvider

class AnalyticsDelegate(private val visitedScreen: () -> AnalyticsVisitedScreen) : ActivityLifecycleDelegate {

    constructor(visitedScreen: AnalyticsVisitedScreen) : this({
        visitedScreen
    })

    private fun logVisitedScreen(activity: Activity, screen: AnalyticsVisitedScreen) {
        // SKIPPED_FOR_LOGGING opts a screen out of visit logging, but the flush on destroy still
        // runs.
        if (screen != SKIPPED_FOR_LOGGING) {
            // The application context must implement AnalyticsLoggerProvider holding a
            // CommonAnalyticsLogger, otherwise these casts throw ClassCastException.
            val analyticsLogger: CommonAnalyticsLogger = (activity.applicationContext as
                    AnalyticsLoggerProvider<*>).analyticsLogger as CommonAnalyticsLogger
            analyticsLogger.logVisitedScreen(screen)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // A non-null bundle means the activity is being recreated, so the visit is not logged a
        // second time.
        if (savedInstanceState == null) {
            logVisitedScreen(activity, visitedScreen())
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)

        // Flush analytics
        val analyticsLogger: CommonAnalyticsLogger = (activity.applicationContext as
                AnalyticsLoggerProvider<*>).analyticsLogger as CommonAnalyticsLogger
        analyticsLogger.flush()
    }
}
