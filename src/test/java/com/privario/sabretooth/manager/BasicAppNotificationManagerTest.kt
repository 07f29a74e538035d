package com.privario.sabretooth.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.privario.sabretooth.screen.Notification
import com.privario.sabretooth.ui.notification.MvpNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * System notifications: a notification source registered with the manager gets its channel and its
 * foreground state when the manager starts, posts through it, hears presses and dismissals of its
 * own notifications as the receiver hands them back, and clears them when it detaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BasicAppNotificationManagerTest {

    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = Unit
    }

    interface MessageView : Notification.View<Notification.Error> {
        fun show(text: String)
    }

    class MessagePresenter : Notification.Presenter<MessageView>() {
        override fun start() = applyView { show("Processor disconnected") }
    }

    internal class MessageNotification(context: Context) :
        MvpNotification<MessageView, MessagePresenter>(context, isForeground = true), MessageView {
        val events = mutableListOf<String>()
        override val channel = "alerts"
        override fun createPresenter() = MessagePresenter()

        override fun onUpdateNotificationChannel() {
            appContext.getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel(channel, "Alerts", NotificationManager.IMPORTANCE_HIGH))
        }

        override fun onChangeForegroundState(isForeground: Boolean) { events += "foreground $isForeground" }
        override fun onContentPressed(id: Int, extra: Bundle?) { events += "pressed $id ${extra?.getString("side")}" }
        override fun onDeleted(id: Int, extra: Bundle?) { events += "deleted $id" }
        override fun onClearNotifications() = cancel(ID)

        override fun show(text: String) = notify(ID, Bundle().apply { putString("side", "left") }) {
            setSmallIcon(android.R.drawable.stat_notify_error)
            setContentTitle(text)
        }
    }

    @Test
    fun postsOnItsChannelAndRoutesPressesAndDismissals() {
        val context = RuntimeEnvironment.getApplication()
        val systemManager = context.getSystemService(NotificationManager::class.java)!!
        val system = shadowOf(systemManager)
        val manager = BasicAppNotificationManager(context, Receiver::class.java)
        val notification = MessageNotification(context)

        manager.registerNotification(notification)
        assertTrue(system.allNotifications.isEmpty())
        manager.start()

        assertNotNull(systemManager.getNotificationChannel("alerts"))
        val posted = system.allNotifications.single()
        assertEquals("Processor disconnected", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("alerts", posted.channelId)

        // The receiver hands the broadcasts of the pending intents back to the manager.
        val pressed = shadowOf(posted.contentIntent).savedIntent
        assertEquals(Receiver::class.java.name, pressed.component!!.className)
        manager.onInterceptAction(context, pressed)
        manager.onInterceptAction(context, shadowOf(posted.deleteIntent).savedIntent)

        manager.stop()
        assertTrue(system.allNotifications.isEmpty())
        assertEquals(listOf("foreground true", "pressed $ID left", "deleted $ID", "foreground false"), notification.events)
    }

    private companion object {
        const val ID = 7
    }
}
