package com.privario.account

import android.app.Application
import android.net.Uri
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.widget.AtlasLoginView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtlasAccountManagerTest {
    private val setup = AtlasTestSetup()
    private val accountManager = setup.accountManager

    @After
    fun tearDown() = setup.server.close()

    @Test
    fun loginViewHandsTheLoginRedirectToTheAccountManagerWhichKeepsRefreshesAndDropsTheTokens() {
        val states = accountManager.accountStateObservable.test()
        val view = AtlasLoginView(setup.context)
        view.setAccountManager(accountManager)

        view.loadLoginPage(null)
        val loginUrl = Uri.parse(shadowOf(view).lastLoadedUrl)
        assertEquals(setup.server.url, "${loginUrl.scheme}://${loginUrl.encodedAuthority}/")
        assertEquals("/5/auth/login", loginUrl.path)
        assertEquals("rapp://cim-login", loginUrl.getQueryParameter("redirect_uri"))

        val redirect = setup.loginRedirect("ann", "secret")
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, redirect))

        val token = accountManager.retrieveAccessToken().blockingGet()
        assertEquals("ann", token.replicationToken!!.userName)
        assertEquals(AccountState.LoggedIn, accountManager.accountState.blockingGet())
        val refreshed = accountManager.refreshAccessToken().blockingGet()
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
        assertEquals("${setup.server.url}pages/signup?lang=en", accountManager.signupUrl("en").blockingGet())
    }
}
