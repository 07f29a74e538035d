/*
 * Checks how failed cloud calls are classified as AtlasException. A refresh refused by the server
 * is an HTTP error carrying its Atlas code. A refresh failing inside the push registration client
 * is UNEXPECTED, with an AtlasTokenRefreshException cause. An unauthorised device token request
 * carries a device challenge. A closed server gives a NETWORK error. errorOf runs one blocking
 * call and returns the AtlasException it throws.
 */
package com.privario.atlas

import android.app.Application
import com.privario.atlas.model.AccessToken
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.atlas.model.TksRequestTokenRequest_1_0
import com.privario.atlas.notifications.RetrofitAtlasPushNotificationsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtlasExceptionTest {
    private val setup = AtlasTestSetup()

    @After
    fun tearDown() = setup.server.close()

    /**
     * Exceptions of any other type propagate out of the test. The AssertionError thrown after a
     * successful call is not caught here, so that case fails the test.
     */
    private fun errorOf(call: () -> Any): AtlasException =
        try {
            call()
            throw AssertionError("The call succeeded")
        } catch (e: AtlasException) {
            e
        }

    @Test
    fun rejectedRefreshTokenIsAnHttpErrorWithItsAtlasCode() {
        setup.logIn()
        // Both tokens are invalidated, so the refresh must go to the server, which refuses it. The
        // test pins the Atlas code it answers with.
        setup.accountManager.invalidateRefreshToken().blockingAwait()
        setup.accountManager.invalidateAccessToken().blockingAwait()

        val error = errorOf { setup.accountManager.refreshAccessToken().blockingGet() }

        assertEquals(AtlasException.Kind.HTTP, error.kind)
        assertTrue(error.isAccessTokenRefreshIssue())
        assertEquals(330, error.atlasError!!.atlasCode)
        assertFalse(error.isDeviceChallenge())
    }

    @Test
    fun refusedRefreshBeforeAPushRegistrationIsAnUnexpectedError() {
        setup.logIn()
        // Only the refresh token is invalidated here. The access token is then stored again with
        // an expiry in the past, so registration has to attempt the failing refresh first.
        setup.accountManager.invalidateRefreshToken().blockingAwait()
        val token = setup.accountManager.retrieveAccessToken().blockingGet()
        // Stored as already expired: the notifications client refreshes it before sending.
        setup.accountManager.storeAccessToken(AccessToken(token.accessToken,
            "2020-01-01T00:00:00.000Z", token.refreshToken, null, token.replicationToken)).blockingAwait()
        val manager = RetrofitAtlasPushNotificationsManager(setup.atlas, "com.privario.clientremote", null)

        val error = errorOf { manager.registerDevice("fcm-token-1").blockingGet() }

        // Here the refusal is not reported as an HTTP error. It is wrapped as UNEXPECTED, with the
        // refresh exception as its cause.
        assertEquals(AtlasException.Kind.UNEXPECTED, error.kind)
        assertTrue(error.cause is AtlasTokenRefreshException)
    }

    @Test
    fun unauthorisedDeviceTokenRequestCarriesTheDeviceChallenge() {
        setup.logIn()
        val device = DeviceNumber_1_0(1, 2, 3, 4, 1234L)

        // No device token was obtained, so the server rejects the request, and the error must
        // carry a challenge that has an identifier.
        val error = errorOf { setup.atlas.endpoint.post5DeviceTokenReqToken(TksRequestTokenRequest_1_0(7L, device, 3600L)).blockingGet() }

        assertEquals(AtlasException.Kind.HTTP, error.kind)
        assertTrue(error.isDeviceChallenge())
        assertNotNull(error.deviceChallenge!!.identifier)
    }

    @Test
    fun unreachableServerIsANetworkError() {
        // Closing the server before the call makes the connection fail. An error of kind NETWORK
        // is not treated as a token refresh issue.
        setup.server.close()

        val error = errorOf { setup.atlas.basicAuthEndpoint.get5ServicesDiscovery().blockingGet() }

        assertEquals(AtlasException.Kind.NETWORK, error.kind)
        assertFalse(error.isAccessTokenRefreshIssue())
    }
}
