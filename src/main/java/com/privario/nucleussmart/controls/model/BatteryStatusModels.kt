/*
 * Turns a BatteryStatus into the state that a BatteryDrawable draws, and uses it to add a battery
 * item to a menu. The conversion picks a drawable state by status type and scales percentages to
 * fractions. The menu helper applies that state to the given drawable, builds a content
 * description from resources, and sets the drawable as the always-shown icon.
 */
package com.privario.nucleussmart.controls.model

import android.content.res.Resources
import android.view.Menu
import android.view.MenuItem
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.ui.view.status.BatteryDrawable
import com.privario.nucleussmart.controls.util.ResourceUtils

/**
 * BatteryStatus toBatteryDrawableState extension function.
 * Converts a [BatteryStatus] state model to [BatteryDrawable.State].
 */
fun BatteryStatus.toBatteryDrawableState(): BatteryDrawable.State =
    when {
        // Charging states are checked first; the 0 to 100 percentage becomes a 0 to 1 fraction.
        // For example, Charging(40) gives 0.4 with a lightning bolt and no low frame, since isLow
        // needs 25 or less.
        this is BatteryStatus.SP20.Charging || this is BatteryStatus.SP20.ChargingComplete ->
            BatteryDrawable.State(
                percentage.toFloat().div(100),
                lightningBolt = true,
                frameLow = isLow
            )
        this is BatteryStatus.SP20.ChargingPaused -> CHARGING_PAUSED_BATTERY_DRAWABLE_STATE
        // Both charging fault states share one drawable state.
        this is BatteryStatus.SP20.UnableToCharge || this is BatteryStatus.SP20.HealthDepleted ->
            CHARGING_ERROR_BATTERY_DRAWABLE_STATE
        this is BatteryStatus.SP17.Normal || this is BatteryStatus.SP20.Normal ->
            BatteryDrawable.State(percentage.toFloat().div(100), frameLow = isLow)
        // Flat marks both frame and level low, whatever the percentage.
        this is BatteryStatus.SP17.Flat || this is BatteryStatus.SP20.Flat ->
            BatteryDrawable.State(percentage.toFloat().div(100), frameLow = true, levelLow = true)
        // Disconnected shows an empty level marked low; NotAvailable and Unknown fall through to
        // the else branch.
        this is BatteryStatus.Disconnected -> BatteryDrawable.State(
            0f,
            levelLow = true
        )
        else -> UNKNOWN_BATTERY_DRAWABLE_STATE
    }

/**
 * Menu add extension function. Handles the add of a [BatteryStatus] type and [BatteryDrawable] to a [Menu].
 */
fun Menu.add(
    resources: Resources,
    batteryStatus: BatteryStatus,
    batteryDrawable: BatteryDrawable,
    groupId: Int = 0,
    order: Int = 0
): MenuItem {
    // The drawable gets its state before it is set as the icon, so the item shows the current
    // status.
    val state = batteryStatus.toBatteryDrawableState()
    batteryDrawable.setState(state, false, false)
    val contentDescription = ResourceUtils.getBatteryStatusMenuContentDescription(resources, batteryStatus)
    // The content description is passed as the item title.
    val item = add(groupId, R.id.action_battery_status, order, contentDescription)
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    item.setIcon(batteryDrawable)
    return item
}
