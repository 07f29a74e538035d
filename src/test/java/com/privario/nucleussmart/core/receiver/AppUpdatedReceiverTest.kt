package com.privario.nucleussmart.core.receiver

import android.content.Context
import android.content.Intent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.eventually
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The receiver that the manifest registers for the app's update: once the app is replaced by a new
 * version, the old remote logging library's private folder is deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppUpdatedReceiverTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun updateDeletesTheOldLoggingFolder() {
        val app = RuntimeEnvironment.getApplication()
        val log = File(app.getDir("bugfender", Context.MODE_PRIVATE), "log.txt").apply { writeText("old") }

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))

        eventually { !log.exists() }
    }
}
