package com.privario.clientremote.location

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.privario.clientremote.App
import com.privario.clientremote.R
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.openFindMyProcessor
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The location status dialog as the app's graph gives it to find my processor (demo mode): Play services on this
 * device are not genuine ones (Robolectric's), so the screen that AppNavigation opens says so in a dialog that only
 * its button closes, and the button hands on to the resolution and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class LocationStatusDialogTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun findMyProcessorWithoutUsablePlayServicesShowsTheStatusDialog() {
        val activity = openFindMyProcessor()

        assertEquals(LocationServicesStatus.INVALID, activity.locationServicesStatus)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.play_services_invalid), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
