package com.privario.clientremote.di

import android.net.Uri
import atlasserver.AtlasServer
import com.privario.account.AccountState
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.eventually
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.URI

/**
 * Login and token refresh as AppModule wires them: the account manager of the app's real graph logs in through
 * the cloud server replacement's login page (on the port of the app's cloud URL), and the graph's cloud client,
 * which shares its token store, refreshes an expired token that the account manager then hands out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppAccountTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val component = App.component(app, false)
    private val server = AtlasServer().start(URI(component.provideAtlas().config.url).port)

    @After
    fun tearDown() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    @Test
    fun logsInAndTheCloudClientRefreshesTheTokenItShares() {
        val accountManager = component.provideAccountManager()
        assertSame(app.accountManager, accountManager)
        val loginUrl = Uri.parse(accountManager.loginUrl(null).blockingGet()).buildUpon()
            .appendQueryParameter("username", "ann")
            .appendQueryParameter("password", "secret")
            .build().toString()
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(loginUrl).build()).execute().use { it.header("Location")!! }

        assertTrue(accountManager.processRedirect(Uri.parse(redirect)))
        eventually { accountManager.accountState.blockingGet() == AccountState.LoggedIn }
        val token = accountManager.retrieveAccessToken().blockingGet()

        server.expireAccessTokens()
        assertEquals("ann", component.provideAtlas().endpoint.get5User().blockingGet().cimUsername)
        eventually { accountManager.retrieveAccessToken().blockingGet()!!.accessToken != token.accessToken }
    }
}
