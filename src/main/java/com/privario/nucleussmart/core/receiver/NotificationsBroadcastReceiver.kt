/*
 * Fetches the notification manager from the component each time a broadcast arrives, then
 * dispatches on the intent action.
 */
package com.privario.nucleussmart.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.manager.BasicAppNotificationManager
import com.privario.sabretooth.util.getSabretoothComponent

/**
 * Intercept the following intent actions:
 * - [BasicAppNotificationManager.ACTION_CONTENT] and [BasicAppNotificationManager.ACTION_DELETE] are passed to
 *   [AppNotificationManager.onInterceptAction]
 * - [Intent.ACTION_LOCALE_CHANGED] triggers [AppNotificationManager.onSystemLocaleChanged]
 */
class NotificationsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The lookup happens before the action is checked, so it runs even for actions that are
        // then ignored.
        val manager = context.getSabretoothComponent(false).provideNotificationManager()
        // Any other action, including a null one, matches no branch, so the broadcast is dropped
        // without effect.
        when (intent.action) {
            BasicAppNotificationManager.ACTION_CONTENT, BasicAppNotificationManager.ACTION_DELETE -> manager.onInterceptAction(context, intent)
            Intent.ACTION_LOCALE_CHANGED                                                          -> manager.onSystemLocaleChanged()
        }
    }
}
