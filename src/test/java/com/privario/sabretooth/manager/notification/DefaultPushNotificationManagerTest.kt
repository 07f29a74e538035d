/*
 * Builds the push manager on an in-memory Room database, the Firebase push service and network
 * connectivity over the test cloud client. A lambda passed to it counts scheduled registrations.
 * The test follows one token through its life: fetched and stored, used to tag incoming messages,
 * given a deregistration token, then obsoleted and replaced. Each asynchronous step is awaited
 * with awaitIdling, and the database and test server are closed afterwards.
 */
package com.privario.sabretooth.manager.notification

import androidx.room.Room
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.privario.atlas.AtlasTestSetup
import com.privario.sabretooth.awaitIdling
import com.privario.sabretooth.data.disk.PushNotificationDatabase
import com.privario.sabretooth.service.google.notification.FirebasePushNotificationsService
import com.privario.sabretooth.service.google.notification.PushNotificationsMessagingService
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.RealNetworkConnectivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Push messages: the push manager keeps its token from the messaging service in the Room store, a
 * message that reaches the messaging service is stored under the active token and observed, an
 * acknowledged one is removed, and an obsoleted token makes way for a new one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DefaultPushNotificationManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val setup = AtlasTestSetup()
    private val database = Room.inMemoryDatabaseBuilder(app, PushNotificationDatabase::class.java).build()

    @After
    fun tearDown() {
        database.close()
        setup.server.close()
    }

    @Test
    fun messagesAreStoredUnderTheActiveTokenAndTokensAreObsoleted() {
        var registrationsScheduled = 0
        val manager = DefaultPushNotificationManager(
            database.pushNotificationDao(), FirebasePushNotificationsService,
            RealNetworkConnectivity(app, setup.atlas), RealFrameworkDependency()
        ) { registrationsScheduled++ }
        // Building the manager already schedules one registration, and fetching the first active
        // token schedules a second.
        assertEquals(1, registrationsScheduled)

        // The token matches Firebase's current token and has no deregistration token yet; a second
        // call with true gives the same stored token.
        val token = manager.getActiveToken(true).awaitIdling()!!
        assertEquals(FirebaseMessaging.getInstance().token.result, token.token)
        assertNull(token.deregistrationToken)
        assertEquals(2, registrationsScheduled)
        assertEquals(token, manager.getActiveToken(true).awaitIdling())

        val notifications = manager.notificationObserver.test()
        // The messaging service is created through Robolectric and fed messages directly; the
        // first message's alert is JSON whose title and loc-args become the stored title and
        // localisation arguments.
        val service = Robolectric.buildService(PushNotificationsMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf(
            "category" to "ra-session-due",
            "alert" to """{"title": "Session due", "loc-key": "push-ra-body", "loc-args": ["10:30"]}"""
        ), "message-1"))
        // A message without a payload is not a notification.
        service.onMessageReceived(RemoteMessage(mapOf("category" to "ra-session-due"), "message-2"))

        // Waits until the observed list is non-empty; it must then hold only message-1, tagged
        // with the active token.
        val stored = notifications.awaitIdling { values().lastOrNull()?.isNotEmpty() == true }.values().last().single()
        assertEquals("message-1", stored.notificationId)
        assertEquals(token.token, stored.token)
        assertEquals("ra-session-due", stored.message!!.category)
        assertEquals("Session due", stored.message!!.title)
        assertEquals(listOf("10:30"), stored.message!!.localisationArguments)

        // Acknowledging removes the message, so the observed list drops back to empty.
        manager.acknowledgeNotification(stored).awaitIdling()
        notifications.awaitIdling { values().last().isEmpty() }

        // onTokenRegistered stores the deregistration token on the matching stored token.
        manager.onTokenRegistered(token.token, "deregister-1").awaitIdling()
        assertEquals("deregister-1", manager.tokens.blockingFirst().single().deregistrationToken)

        // After obsoleting, false gives null, while true creates a token different from the old
        // one; the list then holds both, with the old one flagged obsolete.
        manager.obsoleteCurrentToken().awaitIdling()
        assertNull(manager.getActiveToken(false).awaitIdling())
        val next = manager.getActiveToken(true).awaitIdling()!!
        assertNotEquals(token.token, next.token)
        val tokens = manager.tokens.filter { it.size == 2 }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertTrue(tokens.single { it.token == token.token }.isObsolete)
    }
}
