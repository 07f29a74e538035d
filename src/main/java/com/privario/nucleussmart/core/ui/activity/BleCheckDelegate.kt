/*
 * Checks each launch intent and each new intent for a request to turn Bluetooth on, and if it
 * finds one, opens the system prompt to enable it. One shared object serves every activity and
 * keeps no state.
 */
package com.privario.nucleussmart.core.ui.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
import android.content.Intent
import android.os.Bundle

import com.privario.nucleussmart.core.isRequestEnableBluetooth
import com.privario.nucleussmart.core.safeIntent
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate

object BleCheckDelegate : ActivityLifecycleDelegate {

    private fun checkRequestEnableBluetooth(activity: Activity, intent: Intent?) {
        val requestEnableBluetooth: Intent? = intent
                ?.takeIf {
                    it.isRequestEnableBluetooth()
                }
                ?.let {
                    // The incoming intent only decides whether to prompt; the prompt is a fresh
                    // ACTION_REQUEST_ENABLE intent carrying none of its extras.
                    Intent(ACTION_REQUEST_ENABLE)
                }

        // Failures to start the request are ignored
        requestEnableBluetooth?.let {
            activity.safeIntent(it) {}
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // Skipped on recreation so the prompt is not shown again.
        if (savedInstanceState == null) {
            checkRequestEnableBluetooth(activity, activity.intent)
        }
    }

    override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        super.onActivityNewIntent(activity, intent)
        checkRequestEnableBluetooth(activity, intent)
    }
}
