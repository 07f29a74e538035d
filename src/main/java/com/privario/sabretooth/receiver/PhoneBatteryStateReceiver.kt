/*
 * Turns battery and power broadcasts into PhoneBatteryState values and pushes them into a
 * BehaviorSubject supplied by the caller. Whichever action arrives, onReceive ignores the intent
 * it was given and reads the current sticky battery intent instead. That way every update is built
 * from the same full set of battery extras. Private Intent extensions map each extra to a model
 * value, extractBatteryState combines them, and the result goes to the subject through
 * onNextIfChanged.
 */
package com.privario.sabretooth.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import com.privario.sabretooth.model.PhoneBatteryLevel
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.PhoneBatteryStatus
import com.privario.sabretooth.model.PhoneChargingType
import com.privario.sabretooth.rx.onNextIfChanged
import io.reactivex.subjects.BehaviorSubject

class PhoneBatteryStateReceiver(private val chargingStateSubject: BehaviorSubject<PhoneBatteryState>) : BroadcastReceiver() {

    companion object {

        /**
         * Lists the three power actions alongside the battery change action; when it is used with
         * a null receiver, the matching sticky broadcast is what gets returned.
         */
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_LOW)
        }

        /**
         * Both values default to -1 when the extra is missing and are passed on raw, so level 45
         * with scale 100 stays (45, 100) and no percentage is computed here.
         */
        private fun Intent.getBatteryLevel(): PhoneBatteryLevel {
            val level = getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            return PhoneBatteryLevel(level, scale)
        }

        private fun Intent.getBatteryStatus(): PhoneBatteryStatus {
            return when (getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                BatteryManager.BATTERY_STATUS_CHARGING -> {
                    PhoneBatteryStatus.CHARGING
                }
                BatteryManager.BATTERY_STATUS_DISCHARGING -> {
                    PhoneBatteryStatus.DISCHARGING
                }
                BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                    PhoneBatteryStatus.NOT_CHARGING
                }
                BatteryManager.BATTERY_STATUS_FULL -> {
                    PhoneBatteryStatus.FULL
                }
                else -> {
                    PhoneBatteryStatus.UNKNOWN
                }
            }
        }

        private fun Intent.getChargingStatus(): PhoneChargingType {
            // A missing extra gives -1, which falls through to UNKNOWN, whereas 0 is the platform
            // value for running on battery and maps to NOT_CHARGING.
            return when (getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                BatteryManager.BATTERY_PLUGGED_AC -> {
                    PhoneChargingType.AC_ADAPTER
                }
                BatteryManager.BATTERY_PLUGGED_USB -> {
                    PhoneChargingType.USB
                }
                BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                    PhoneChargingType.WIRELESS
                }
                0 -> {
                    PhoneChargingType.NOT_CHARGING
                }
                else -> {
                    PhoneChargingType.UNKNOWN
                }
            }
        }

        /**
         * EXTRA_BATTERY_LOW exists only from API 28 (P), so older devices yield null rather than a
         * false that would read as "not low".
         */
        private fun Intent.isBatteryLow(): Boolean? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false)
            }
            else {
                null
            }
        }

        private fun extractBatteryState(intent: Intent) =
                         PhoneBatteryState(
                                 intent.getChargingStatus(),
                                 intent.getBatteryLevel(),
                                 intent.getBatteryStatus(),
                                 intent.isBatteryLow())
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Passing a null receiver registers nothing; the call only returns the last sticky
        // broadcast matching the filter, so the state reflects current values rather than the
        // triggering intent.
        val batteryStatus: Intent? = context.registerReceiver(null, intentFilter)

        // If null, no sticky battery broadcast is available
        if (batteryStatus == null) {
            return
        }

        chargingStateSubject.onNextIfChanged(extractBatteryState(batteryStatus))
    }
}
