package com.privario.nucleussmart.datasyncconsent.ui.activity

import android.content.Intent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.ui.activity.AtlasLoginActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The data-sync consent step: with no data store open yet (no account context), consent cannot be
 * read, so the step moves on and the onboarding resolver picks the next step (for a signed-out user, the login).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DataSyncConsentActivityTest {

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun withoutAStoreTheStepMovesOn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DataSyncConsentActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(DataSyncConsentActivity::class.java, intent).setup().get()

        assertEquals(AtlasLoginActivity::class.java.name, activity.nextStarted().component!!.className)
    }
}
