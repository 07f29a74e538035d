/*
 * Checks RetrofitAtlas against the AtlasServer. The bearer token is refreshed after a refusal and
 * stored. Push tokens are registered with a refreshed token and deregistered. A new URL in the
 * config is announced and followed by the endpoints. Per-device values are kept apart by serial
 * number. The Gson instance reads a JWK set. The tests take the recorded requests of the server
 * one at a time, in the order they were made.
 */
package com.privario.atlas

import android.app.Application
import atlasserver.AtlasServer
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.JWKSet_1_0
import com.privario.atlas.notifications.PushNotificationsEndpoint
import com.privario.atlas.notifications.PushNotificationsManager
import com.privario.atlas.notifications.RetrofitAtlasPushNotificationsManager
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitAtlasTest {
    private val setup = AtlasTestSetup()
    private val server = setup.server
    private val atlas = setup.atlas

    @After
    fun tearDown() = server.close()

    @Test
    fun bearerTokenIsRefreshedOnA403AndStored() {
        setup.logIn()
        val oldToken = setup.accountManager.retrieveAccessToken().blockingGet()
        // The login page request is taken first, so the next requests taken are the ones get5User
        // causes.
        server.takeRequest() // the login page
        // After this the server refuses the access token just obtained, so the first /5/user call
        // fails and must lead to a refresh and a retry.
        server.expireAccessTokens()

        val user = atlas.endpoint.get5User().blockingGet()

        assertEquals("ann", user.cimUsername)
        // The refused request must carry the old bearer token and the configured User-Agent.
        val refused = server.takeRequest()
        assertEquals("/5/user", refused.path)
        assertEquals("Bearer ${oldToken.accessToken}", refused.getHeader("Authorization"))
        assertEquals(AtlasTestSetup.USER_AGENT, refused.getHeader("User-Agent"))
        // The refresh goes to /5/auth/token with basic credentials made of the client id and an
        // empty password, not with the bearer token.
        val refresh = server.takeRequest()
        assertEquals("/5/auth/token", refresh.path)
        assertEquals(Credentials.basic(AtlasTestSetup.CLIENT_ID, ""), refresh.getHeader("Authorization"))
        val newToken = setup.accountManager.retrieveAccessToken().blockingGet()
        assertNotEquals(oldToken.accessToken, newToken.accessToken)
        // Only the access token is replaced; the refresh token is kept. The retried request taken
        // next carries the new bearer token.
        assertEquals(oldToken.refreshToken, newToken.refreshToken)
        assertEquals("Bearer ${newToken.accessToken}", server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun pushTokenIsRegisteredWithARefreshedTokenAndDeregistered() {
        setup.logIn()
        val token = setup.accountManager.retrieveAccessToken().blockingGet()
        // Stored as already expired: the notifications client refreshes it before sending.
        setup.accountManager.storeAccessToken(com.privario.atlas.model.AccessToken(token.accessToken,
            "2020-01-01T00:00:00.000Z", token.refreshToken, null, token.replicationToken)).blockingAwait()
        val manager = RetrofitAtlasPushNotificationsManager(atlas, "com.privario.clientremote", null)

        // registerDevice returns the value that deregisterDevice needs later. The server records
        // push token, platform, package name and user name for the registration.
        val deregistration = manager.registerDevice("fcm-token-1").blockingGet()

        assertEquals(listOf(AtlasServer.PushRegistration("fcm-token-1", "Android", "com.privario.clientremote", "ann")),
            server.pushRegistrations())
        // A different stored access token shows the expired one was refreshed before the
        // registration was sent.
        assertNotEquals(token.accessToken, setup.accountManager.retrieveAccessToken().blockingGet().accessToken)
        manager.deregisterDevice(deregistration).blockingAwait()
        assertTrue(server.pushRegistrations().isEmpty())
        // This manager does not send messages: sendMessage must end in
        // SendingMessagesNotSupported.
        manager.sendMessage("ann", PushNotificationsEndpoint.PushNotificationId.RemoteAssistNotificationSessionDue, arrayOf())
            .test().await().assertError(PushNotificationsManager.SendingMessagesNotSupported::class.java)
    }

    @Test
    fun configurationChangeIsAnnouncedAndEndpointsFollowTheNewUrl() {
        // A second server makes the URL change visible by which server receives the request. use
        // closes it when the block ends.
        AtlasServer().start().use { other ->
            val changes = atlas.configurationChangeObservable.test()
            // The endpoint is used once on the original URL before the config changes.
            atlas.endpoint.get5().blockingGet()

            // After assigning a config with a new URL, the next get5 must reach the other server.
            // Exactly one URL change must be emitted, carrying the new URL.
            atlas.config = atlas.config.mutateUrl(other.url)

            assertEquals("5", atlas.endpoint.get5().blockingGet().apiVersion)
            assertEquals("/5", other.takeRequest().path)
            changes.awaitCount(1)
            val change = changes.values().single() as AtlasConfigurationChange.GeneralAtlasConfigurationChange
            assertEquals(AtlasConfigurationChange.Type.URL, change.type)
            assertEquals(other.url, change.newValue)
        }
    }

    @Test
    fun perDeviceValuesAreKeptPerSerialNumber() {
        val device = DeviceNumber_1_0(1, 2, 3, 4, 1234L)
        val other = DeviceNumber_1_0(1, 2, 3, 4, 5678L)

        // Values are stored for serial number 1234 only. The device with serial number 5678 must
        // see none of them and still require a certificate check.
        atlas.storeAccessToken(device, "device-token").blockingAwait()
        atlas.setDeviceRequiresVerification(device, true).blockingAwait()
        atlas.markSuccessfulCertificateCheckOrDhke(device).blockingAwait()

        assertEquals("device-token", atlas.retrieveAccessToken(device).blockingGet())
        assertTrue(atlas.retrieveAccessToken(other).isEmpty.blockingGet())
        assertTrue(atlas.isDeviceRequiresVerification(device).blockingGet())
        assertFalse(atlas.isCertificateCheckRequired(device).blockingGet())
        assertTrue(atlas.isCertificateCheckRequired(other).blockingGet())
        // Clearing all values removes the device's access token as well.
        atlas.clearAllValuesForAllSps().blockingAwait()
        assertTrue(atlas.retrieveAccessToken(device).isEmpty.blockingGet())
    }

    @Test
    fun keySetWithKeyOperationsListedAsAnArrayIsRead() {
        // key_ops given as a JSON array must be read into a list of strings.
        val json = """{"keys":[{"kid":"k1","kty":"EC","key_ops":["verify"]}]}"""
        val keys = atlas.gson.fromJson(json, JWKSet_1_0::class.java)
        assertEquals(listOf("verify"), keys.keys.single().keyOps)
    }
}
