/*
 * Checks that AtlasLoginView loads the login page of the setup's server with the app's redirect
 * URI. The view's web view client must then catch the login redirect and hand it to the account
 * manager, which afterwards holds a token for the user.
 */
package com.privario.atlas.widget

import android.app.Application
import android.net.Uri
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.loginRedirect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtlasLoginViewTest {
    private val setup = AtlasTestSetup()

    @After
    fun tearDown() = setup.server.close()

    @Test
    fun loginViewLoadsTheLoginPageAndHandsItsRedirectToTheAccountManager() {
        val view = AtlasLoginView(setup.context)
        view.setAccountManager(setup.accountManager)

        view.loadLoginPage(null)
        val loginUrl = Uri.parse(shadowOf(view).lastLoadedUrl)
        // The loaded URL's scheme and authority, rebuilt with the trailing slash that server.url
        // has, must equal the server URL.
        assertEquals(setup.server.url, "${loginUrl.scheme}://${loginUrl.encodedAuthority}/")
        assertEquals("/5/auth/login", loginUrl.path)
        assertEquals("rapp://cim-login", loginUrl.getQueryParameter("redirect_uri"))

        // true means the view handled the redirect itself instead of loading it.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, setup.accountManager.loginRedirect("ann", "secret")))

        assertEquals("ann", setup.accountManager.retrieveAccessToken().blockingGet().replicationToken!!.userName)
    }
}
