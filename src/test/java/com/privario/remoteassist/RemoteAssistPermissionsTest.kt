/*
 * A Compose test drives RemoteAssistActivity through the runtime permission flow that comes before
 * the pre-call checks. Robolectric shows no system dialog. Instead, answerPermissionRequest reads
 * the request the shadow recorded, checks that it asked for exactly one permission, and feeds the
 * chosen result back to the activity. The test denies the microphone, follows "go to settings" to
 * the intent that opens the app's details page, and grants the permission on the shadow app. It
 * then moves the activity to CREATED and back to RESUMED to stand for the return from settings,
 * after which the camera request screen must show.
 */
package com.privario.remoteassist

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.nucleussmart.core.logInRecipient
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.ui.activity.RemoteAssistActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Before the pre-call checks the microphone and the camera are asked for; a denied
 * microphone turns into the "go to settings" screen, which opens the app's system settings and
 * moves on to the camera request once the permission was granted there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteAssistPermissionsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val setup = RemoteAssistSetup()

    @After
    fun tearDown() = setup.close()

    private fun text(id: Int) = setup.app.getString(id)

    /**
     * The shadow permission is granted before onRequestPermissionsResult is called, so any
     * permission check made in the callback already sees the grant.
     */
    private fun ActivityScenario<RemoteAssistActivity>.answerPermissionRequest(permission: String, granted: Boolean) {
        onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // Comparing the whole list means the test fails if the request carries more than this
            // one permission.
            assertEquals(listOf(permission), request.requestedPermissions.toList())
            if (granted) shadowOf(setup.app).grantPermissions(permission)
            // The request code is taken from the recorded request, so the activity can match the
            // result to the request it made.
            activity.onRequestPermissionsResult(request.requestCode, arrayOf(permission),
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        }
        // Lets Compose recompose after the result, so the next assertion sees the screen the
        // result leads to.
        compose.waitForIdle()
    }

    @Test
    fun microphoneDeniedThenGrantedInSettings() {
        setup.app.logInRecipient()
        setup.setMinimumAndroidVersion(1)

        ActivityScenario.launch<RemoteAssistActivity>(setup.appNavigationIntent()).use { scenario ->
            compose.onNodeWithText(text(R.string.ral_home_screen_button_text)).performClick()
            compose.waitUntilShown(text(R.string.ral_permission_microphone_title))

            compose.onNodeWithText(text(R.string.ral_continue)).performClick()
            scenario.answerPermissionRequest(Manifest.permission.RECORD_AUDIO, granted = false)
            compose.onNodeWithText(text(R.string.ral_permission_microphone_settings_title)).assertIsDisplayed()

            compose.onNodeWithText(text(R.string.ral_permission_go_to_settings)).performClick()
            // The click only starts the settings intent once Compose has handled it, so the test
            // waits before reading nextStartedActivity.
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val settings = shadowOf(activity).nextStartedActivity
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
                // The data URI has the form package:<name>, so its scheme-specific part is the
                // package name alone.
                assertEquals(activity.packageName, settings.data!!.schemeSpecificPart)
            }
            // Granted in the settings; the app comes back to the foreground.
            shadowOf(setup.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // Going down to CREATED passes through onPause and onStop, and going back to RESUMED
            // runs onStart and onResume, as when the user returns from settings. The camera screen
            // is expected only after this resume.
            scenario.moveToState(Lifecycle.State.CREATED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            compose.waitUntilShown(text(R.string.ral_permission_camera_title))
        }
    }
}
