/*
 * Registers the processor service with the shadow application so that a bind can resolve. It then
 * sends the boot broadcast to the app's own package and waits until the count of bound plus
 * unbound service connections rises above its starting value.
 */
package com.privario.nucleussmart.core.receiver

import android.content.Intent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The boot receiver as the manifest declares it: after the phone boots, it binds the processor service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BootCompletedReceiverTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() = app.bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun bootBindsTheProcessorService() {
        // Counting unbound connections too means that a bind the receiver already undid still
        // raises the total.
        val bindings = { shadowOf(app).boundServiceConnections.size + shadowOf(app).unboundServiceConnections.size }
        val before = bindings()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))

        eventually { bindings() > before }
    }
}
