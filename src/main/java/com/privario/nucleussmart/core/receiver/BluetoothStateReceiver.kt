/*
 * Handles the two BluetoothAdapter broadcasts listed in intentFilter, reads the int state each one
 * carries and passes it to the analytics logger.
 */
package com.privario.nucleussmart.core.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.privario.nucleussmart.core.util.analytic.analyticsLogger

/**
 * Logs each change of the phone's Bluetooth state (powered on/off, connecting, ...) to analytics.
 */
class BluetoothStateReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Used when registering the receiver, so only these two actions reach onReceive.
         */
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action returns before anything is logged.
        val state = when (intent.action) {
            // A missing extra is logged as BluetoothAdapter.ERROR.
            BluetoothAdapter.ACTION_STATE_CHANGED -> intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED ->
                intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR)
            else -> return
        }
        context.analyticsLogger.logBluetooth(state)
    }
}
