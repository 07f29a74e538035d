/*
 * Loops a charging animation on a PercentageBatteryDrawable by setting a full, then an empty
 * battery state, both with the lightning bolt on. startOrUpdateChargingAnimation starts a single
 * loop, and finishChargingAnimation clears a flag that the loop's callback checks before it
 * continues.
 */
package com.privario.nucleussmart.controls.ui.view.status

/**
 * Handles charging animation to loop while the battery drawable is on the charging state.
 */
internal class ChargingAnimator(
    private val percentageBattery: PercentageBatteryDrawable
) {
    private var animationRunning = false

    fun finishChargingAnimation() {
        // Does not touch the drawable; the loop stops only when the pending callback next finds
        // this flag false.
        animationRunning = false
    }

    fun startOrUpdateChargingAnimation() {
        // Calls made while a loop is running do nothing, so only one loop exists at a time.
        if (!animationRunning) {
            animationRunning = true
            loopChargingAnimation()
        }
    }

    private fun loopChargingAnimation() {
        percentageBattery.setState(
            null,
            CHARGING_BATTERY_FULL_DRAWABLE_STATE,
            false,
            true,
            null,
            {
                if (animationRunning) {
                    percentageBattery.setState(
                        null,
                        CHARGING_BATTERY_EMPTY_DRAWABLE_STATE,
                        false,
                        false,
                    )
                    loopChargingAnimation()
                }
            },
        )
    }

    private companion object {
        val CHARGING_BATTERY_FULL_DRAWABLE_STATE =
            PercentageBatteryDrawable.FULL_BATTERY_DRAWABLE_STATE.copy(lightningBolt = true)
        val CHARGING_BATTERY_EMPTY_DRAWABLE_STATE =
            PercentageBatteryDrawable.EMPTY_BATTERY_DRAWABLE_STATE.copy(lightningBolt = true)
    }
}
