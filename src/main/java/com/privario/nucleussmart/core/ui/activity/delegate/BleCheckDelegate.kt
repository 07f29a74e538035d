/*
 * Starts the system prompt to enable Bluetooth whenever an intent passes the
 * isRequestEnableBluetooth check. That intent can be the one that launched the activity or one
 * delivered to it later. Both entry points go through one shared check, and because this is an
 * object it keeps no per-activity state.
 */
package com.privario.nucleussmart.core.ui.activity.delegate

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.isRequestEnableBluetooth
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate

/**
 * A simple delegate that checks for [Intent]s containing a request enable Bluetooth action. When
 * encountered, the system request to enable Bluetooth is started.
 */
object BleCheckDelegate : ActivityLifecycleDelegate {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // Skipped on recreation because the launch intent is still attached then and would reopen
        // the prompt after a rotation.
        if (savedInstanceState == null) {
            checkRequestEnableBluetooth(activity, activity.intent)
        }
    }

    override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        super.onActivityNewIntent(activity, intent)
        // Checked every time, because each new intent is a separate request sent to an activity
        // that already exists.
        checkRequestEnableBluetooth(activity, intent)
    }

    private fun checkRequestEnableBluetooth(activity: Activity, intent: Intent?) {
        // A null intent counts as no request.
        if (intent != null && intent.isRequestEnableBluetooth) {
            // Started as a plain intent with no result expected, and the onFailedToResolve
            // callback passed here does nothing.
            activity.startSafeIntent(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                onFailedToResolve = { }
            )
        }
    }
}
