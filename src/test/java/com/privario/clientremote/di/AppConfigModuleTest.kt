package com.privario.clientremote.di

import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.util.getSabretoothComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app configuration as App's graph provides it: the version, the store name in the texts that name it,
 * the URLs from the string resources (bootstrap formatted from its base) and the regulatory part number
 * looked up by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppConfigModuleTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun configurationIsBuiltFromTheBuildAndTheResources() {
        val config = RuntimeEnvironment.getApplication().getSabretoothComponent(false).provideApplicationConfiguration()

        assertEquals(SemanticVersion(5, 0, 220100), config.version)
        assertEquals("This sound processor is not supported by this version of the app. Check Google Play for an update.",
                config.customisableTexts.pairingUnsupportedDialogMessageUnilateral)
        assertEquals("http://localhost:48080/bootstrap/android.json", config.urls.bootstrapUrl)
        assertEquals("P000000 ISS1", config.regulatoryPartNumber)
    }
}
