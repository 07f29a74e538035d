/*
 * Drives the remote assist activity under Robolectric through a RemoteAssistSetup that each test
 * instance builds and tearDown closes. The one test logs a recipient in and stores a minimum
 * Android major version of 99 before launch, so it expects the version gate on continue to fail.
 * It then checks that the configured insufficient-version message appears and that the dialog's
 * exit button finishes the activity.
 */
package com.privario.remoteassist

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.nucleussmart.core.logInRecipient
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.ui.activity.RemoteAssistActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * AppNavigation opens the remote assist host on the welcome screen; "learn more" shows
 * about and its back arrow returns; continue runs the app-version gate against the clinic's
 * configuration, and the gate's dialog leaves remote assist.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteAssistWelcomeTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Building this starts the cloud server replacement, so it must be closed after every test,
     * which tearDown does.
     */
    private val setup = RemoteAssistSetup()

    @After
    fun tearDown() = setup.close()

    private fun text(id: Int) = setup.app.getString(id)

    @Test
    fun welcomeAboutAndAppVersionGate() {
        // Both steps run before launch, so the gate on continue reads a logged-in recipient and
        // the stored configuration.
        setup.app.logInRecipient()
        setup.setMinimumAndroidVersion(99)

        ActivityScenario.launch<RemoteAssistActivity>(setup.appNavigationIntent()).use { scenario ->
            compose.onNodeWithText(text(R.string.remote_assist_home_sceen_title)).assertIsDisplayed()

            compose.onNodeWithText(text(R.string.ral_about_ral)).performClick()
            compose.onNodeWithText(text(R.string.ral_about_content)).assertIsDisplayed()
            // Presses the first clickable node, which is expected to be the about screen's back
            // arrow; this relies on the arrow coming first in node order.
            compose.onAllNodes(hasClickAction()).onFirst().performClick()
            compose.onNodeWithText(text(R.string.remote_assist_home_sceen_title)).assertIsDisplayed()

            compose.onNodeWithText(text(R.string.ral_home_screen_button_text)).performClick()
            // Waits on the text from the application configuration, not a string resource, because
            // the gate's dialog shows the configured message.
            compose.waitUntilShown(setup.sabretooth.provideApplicationConfiguration()
                .customisableTexts.remoteCheckErrorInsufficientAppVersionMessage)
            compose.onNodeWithText(text(R.string.remote_assist_not_usable_dialog_exit_button_text)).performClick()
            // Lets the exit click's work run before isFinishing is read.
            compose.waitForIdle()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
