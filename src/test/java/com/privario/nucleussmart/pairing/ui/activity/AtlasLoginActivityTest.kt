package com.privario.nucleussmart.pairing.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import atlasserver.AtlasServer
import com.privario.atlas.widget.AtlasLoginView
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.atlas.loginRedirect
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.R
import com.privario.clientremote.di.MainAppComponent
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Account login: the screen loads the login page of the cloud server replacement; signing in there
 * reads the account's data and goes on to the next onboarding step (with no processors paired yet, pairing).
 * Where the account's data cannot be read after signing in (the cloud gone), the screen says so and logs out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AtlasLoginActivityTest {

    private val server = AtlasServer().start(AtlasServer.APP_PORT)
    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() {
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    /** The login screen as onboarding opens it (the login's progress shown, not the signup's), and its login page once loaded. */
    private fun loginScreen(): Pair<AtlasLoginActivity, AtlasLoginView> {
        val intent = Intent(app, AtlasLoginActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(AtlasLoginActivity::class.java, intent).setup().get()
        assertTrue(activity.findViewById<View>(R.id.progress_login)!!.isShown && !activity.findViewById<View>(R.id.progress_signup)!!.isShown)
        val page = activity.findViewById<AtlasLoginView>(R.id.atlas_login)!!
        eventually { shadowOf(page).lastLoadedUrl != null }
        return activity to page
    }

    @Test
    fun signingInOnTheLoginPageGoesOnToThePairing() {
        val (activity, page) = loginScreen()
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, app.accountManager.loginRedirect()))

        assertEquals(PairingActivity::class.java.name, activity.nextStarted().component!!.className)
        val accountDao = app.getComponent<MainAppComponent>(ComponentKey.Real, false)!!.provideAtlasAccountDao()
        assertNotNull(accountDao.getCachedUserDomainResponse().blockingGet())
    }

    @Test
    fun accountThatCannotBeReadAfterSigningInShowsTheErrorAndLogsOut() {
        val (_, page) = loginScreen()
        val redirect = app.accountManager.loginRedirect()
        server.close()
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, redirect))

        eventually { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app.getString(R.string.login_connecting_privario_failed_description), message)
        eventually { app.accountManager.retrieveAccessToken().isEmpty.blockingGet() }
    }
}
