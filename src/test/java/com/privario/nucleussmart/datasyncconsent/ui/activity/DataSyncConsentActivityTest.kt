package com.privario.nucleussmart.datasyncconsent.ui.activity

import com.privario.cds.CdsTestSetup
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.data.memory.DemoAtlasAccountDao
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.datasyncconsent.di.DataSyncConsentComponent
import com.privario.nucleussmart.datasyncconsent.screen.OnboardingDataSync
import com.privario.sabretooth.eventually
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The data-sync consent step: with no data store open yet (no account context), consent cannot be
 * read, so the step moves on and the onboarding resolver asks again later.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class DataSyncConsentActivityTest {

    @Test
    fun withoutAStoreTheStepMovesOn() {
        val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
        app.serve(DataSyncConsentComponent::class.java)
        app.provide { OnboardingDataSync.Presenter(CdsTestSetup().cds, DemoAtlasAccountDao(), MemorySettingsDao()) }

        Robolectric.buildActivity(DataSyncConsentActivity::class.java).setup()

        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
    }
}
