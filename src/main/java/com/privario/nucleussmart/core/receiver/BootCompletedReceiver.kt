package com.privario.nucleussmart.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privario.nucleussmart.core.util.getComponent
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService

/**
 * Responsible for reconnecting to the service after the phone has booted.
 *
 * Reacts to [Intent.ACTION_BOOT_COMPLETED] and to the quick boot power-on events used by some HTC hardware.
 */
class BootCompletedReceiver : BroadcastReceiver(),
    BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    override lateinit var serviceConnector: BaseSpapiService.Connector<BaseSpapiService>

    private fun injectDependencies(context: Context) {
        // Receivers may be reused, so the connector is resolved only on the first matching
        // broadcast.
        if (this::serviceConnector.isInitialized) return
        serviceConnector = context.getComponent(false).provideBasicServiceConnector()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored without touching dependencies.
        if (intent.action in actions) {
            injectDependencies(context)
            onReceiveBootCompleted()
        }
    }

    private fun onReceiveBootCompleted() {
        // goAsync keeps the broadcast alive past onReceive; finish must be called exactly once,
        // which doFinally ensures on success, error or dispose.
        val pendingResult = goAsync()

        spapiConnected(serviceConnector.service)
            .doFinally { pendingResult.finish() } // Finish the broadcast once the connection attempt ends
            .subscribe()
    }

    /**
     * Includes quick boot power-on actions alongside the standard boot action.
     */
    private companion object {

        @Deprecated("Do not use.")
        private val actions = listOf(
            Intent.ACTION_BOOT_COMPLETED,
            // The following events are used for some HTC hardware
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON"
        )
    }
}
