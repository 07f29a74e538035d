/*
 * Broadcast receiver that reacts to boot-completed and quick-boot power-on broadcasts. It injects
 * its service connector once, connects to the Spapi service and subscribes to getService. When
 * that stream ends, it disconnects and finishes the pending broadcast result.
 */
package com.privario.clientremote.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privario.clientremote.App
import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import javax.inject.Inject

class BootCompletedReceiver : BroadcastReceiver(), SpapiConnected {
    /**
     * Tracks if dependencies have been injected to prevent them from being
     * injected more than once.
     */
    private var injectedDependencies = false

    @Inject
    override lateinit var serviceConnector: SpapiService.Connector

    private fun injectDependencies(context: Context) {
        if (!injectedDependencies) {
            injectedDependencies = true

            App.component(context, false).inject(this)
        }
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("checkResult")
    private fun onReceiveBootCompleted() {
        // Keeps the broadcast pending after onReceive returns, so the asynchronous service call
        // can complete; finish must be called once to release it.
        val result = goAsync()

        connectSpapi()

        serviceConnector.getService()
            .doFinally {
                disconnectSpapi()

                result.finish()
            }
            .subscribe()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action returns at once without injecting or connecting.
        if (intent.action in actions) {
            injectDependencies(context)
            onReceiveBootCompleted()
        }
    }

    private companion object {
        private val actions = listOf(
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON"
        )
    }
}
