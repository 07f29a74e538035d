/*
 * Records one screen-visit event each time the host activity is created fresh, and flushes the
 * application's analytics logger each time the activity is destroyed. The screen comes from a
 * supplier that is called at creation time. Both paths reach the logger through the application
 * context, which must implement AnalyticsLoggerProvider and hold an AnalyticsLogger, or the casts
 * throw ClassCastException.
 */
package com.privario.nucleussmart.core.ui.activity.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.util.AnalyticsLoggerProvider

/**
 * A delegate for use in Activities that need to log screen visits.
 *
 * Logs the visited screen when the activity is first created and flushes the analytics logger
 * when the activity is destroyed.
 */
class AnalyticsDelegate(private val visitedScreen: () -> AnalyticsVisitedScreen) : ActivityLifecycleDelegate {
    /**
     * For a screen known up front, wraps the value in a constant supplier so both constructors
     * share one path.
     */
    constructor(visitedScreen: AnalyticsVisitedScreen) : this({ visitedScreen })

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // A null bundle means a fresh start rather than recreation from saved state, so a rotation
        // does not log the same visit twice.
        if (savedInstanceState == null) {
            // The supplier is called here rather than in the constructor, so its value is read at
            // each fresh creation.
            logVisitedScreen(activity, visitedScreen.invoke())
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // Runs on every destroy, including destroys caused by recreation, so a flush can happen
        // without any new visit being logged.
        val logger = (activity.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger
        logger.flush()
    }

    /**
     * This and the remaining lifecycle overrides only forward to the interface defaults and add no
     * behaviour.
     */
    override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        super.onActivityNewIntent(activity, intent)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    private fun logVisitedScreen(activity: Activity, screen: AnalyticsVisitedScreen) {
        // SKIPPED_FOR_LOGGING works as an opt-out value: an activity that supplies it still runs
        // the delegate but never reaches the logger here.
        if (screen != AnalyticsVisitedScreen.SKIPPED_FOR_LOGGING) {
            val logger = (activity.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger

            logger.logVisitedScreen(screen)
        }
    }

}
