package com.privario.clientremote.di

import android.app.Application
import com.privario.sabretooth.model.SemanticVersion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app configuration as the graph provides it: the version, the store name in the texts that name it,
 * the URLs from the string resources (bootstrap formatted from its base) and the regulatory part number
 * looked up by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigModuleTest {

    @Test
    fun configurationIsBuiltFromTheBuildAndTheResources() {
        val config = AppConfigModule(RuntimeEnvironment.getApplication()).provideApplicationConfiguration()

        assertEquals(SemanticVersion(5, 0, 220100), config.version)
        assertEquals("This sound processor is not supported by this version of the app. Check Google Play for an update.",
                config.customisableTexts.pairingUnsupportedDialogMessageUnilateral)
        assertEquals("http://localhost:48080/bootstrap/android.json", config.urls.bootstrapUrl)
        assertEquals("P000000 ISS1", config.regulatoryPartNumber)
    }
}
