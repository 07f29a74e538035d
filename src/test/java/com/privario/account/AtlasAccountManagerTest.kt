/*
 * Exercises AtlasAccountManager against the AtlasServer started by AtlasTestSetup. A login
 * redirect is turned into stored tokens, a refresh replaces the access token, and logout drops it.
 * The signup URL is resolved through the server. Each test gets its own setup, and its server is
 * closed afterwards.
 */
package com.privario.account

import android.app.Application
import android.net.Uri
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.loginRedirect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtlasAccountManagerTest {
    private val setup = AtlasTestSetup()
    private val accountManager = setup.accountManager

    @After
    fun tearDown() = setup.server.close()

    @Test
    fun loginRedirectTokensAreKeptRefreshedAndDroppedOnLogout() {
        // Subscribed before the redirect, so the recorded states start with LoggedIn. After logout
        // the second value is LoggedOut with reason LogoutFunction.
        val states = accountManager.accountStateObservable.test()

        assertTrue(accountManager.processRedirect(Uri.parse(setup.accountManager.loginRedirect("ann", "secret"))))

        val token = accountManager.retrieveAccessToken().blockingGet()
        assertEquals("ann", token.replicationToken!!.userName)
        assertEquals(AccountState.LoggedIn, accountManager.accountState.blockingGet())
        val refreshed = accountManager.refreshAccessToken().blockingGet()
        // The refresh must yield a different access token, and retrieveAccessToken must then
        // return that one, which shows the refreshed token was stored.
        assertNotEquals(token.accessToken, refreshed.accessToken)
        assertEquals(refreshed.accessToken, accountManager.retrieveAccessToken().blockingGet().accessToken)
        accountManager.logout().blockingAwait()
        assertTrue(accountManager.retrieveAccessToken().isEmpty.blockingGet())
        states.awaitCount(2)
        assertEquals(AccountState.LoggedIn, states.values()[0])
        assertEquals(AccountState.LogoutReason.LogoutFunction, (states.values()[1] as AccountState.LoggedOut).reason)
    }

    @Test
    fun signupUrlIsWhereTheSignupRedirectLeads() {
        // server.url ends with a slash, so the expected value is the server root plus pages/signup
        // with the language as query.
        assertEquals("${setup.server.url}pages/signup?lang=en", accountManager.signupUrl("en").blockingGet())
    }
}
