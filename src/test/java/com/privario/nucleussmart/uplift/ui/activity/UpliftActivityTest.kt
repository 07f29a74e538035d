package com.privario.nucleussmart.uplift.ui.activity

import android.content.Intent
import atlasserver.AtlasServer
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.logIn
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.ui.activity.AtlasLoginActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The account uplift step as onboarding opens it (no account information yet): with the cloud out
 * of reach the account's domain cannot be checked, so the uplift is marked as shown and the step
 * moves on (the signed-in account's domain still missing, to the login's connecting step).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class UpliftActivityTest {

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun withoutNetworkTheStepMovesOn() {
        val app = RuntimeEnvironment.getApplication() as App
        AtlasServer().start(AtlasServer.APP_PORT).use { app.accountManager.logIn() }

        val intent = Intent(app, UpliftActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(UpliftActivity::class.java, intent).setup().get()

        assertEquals(AtlasLoginActivity::class.java.name, activity.nextStarted().component!!.className)
        assertTrue(app.settingsDao.getAccountUpliftShown().blockingGet())
    }
}
