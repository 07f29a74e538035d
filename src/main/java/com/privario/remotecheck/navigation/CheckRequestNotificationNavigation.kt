/*
 * Opens the screen picked by a notification target on top of a Home activity named by class name,
 * so pressing back from that screen returns to Home. Each call starts both activities at once.
 */
package com.privario.remotecheck.navigation

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.app.TaskStackBuilder

import com.privario.remotecheck.home.model.NotificationNavigationTarget
import com.privario.remotecheck.ui.activity.RemoteCheckActivity
import com.privario.remotecounselling.ui.activity.RemoteCounsellingActivity

/**
 * Navigation for notification presses, opening the target screen on top of Home
 */
class CheckRequestNotificationNavigation(context: Context) {

    /**
     * The application context is kept so this object holds no reference to an activity.
     */
    private val appContext: Context = context.applicationContext

    fun onNotificationPressed(target: NotificationNavigationTarget) {
        val intent = when (target) {
            NotificationNavigationTarget.REMOTE_CHECK -> Intent(
                appContext,
                RemoteCheckActivity::class.java
            )
            // The counselling screen supplies its own intent, while the check screen gets a plain
            // explicit one.
            NotificationNavigationTarget.REMOTE_COUNSELLING -> RemoteCounsellingActivity.newIntent(appContext)
        }
        val builder = TaskStackBuilder.create(appContext)
            // Add the up (Home)
            .addNextIntent(
                Intent().setComponent(
                    ComponentName(
                        appContext,
                        "com.privario.nucleussmart.controls.ui.activity.HomeActivity"
                    )
                )
            )
            // Add the notification target
            .addNextIntent(intent)
        // The builder's intents start in the order they were added, with Home at the bottom and
        // the target on top.
        appContext.startActivities(builder.intents)
    }
}
