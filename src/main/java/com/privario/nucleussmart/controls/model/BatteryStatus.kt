package com.privario.nucleussmart.controls.model

import com.privario.spapi.`val`.StatusBatteryVal

/**
 * Represents the battery level and charging state of a device.
 *
 * Rechargeable (SP20) batteries have additional charging states.
 */
sealed class BatteryStatus {

    /**
     * Subclasses without their own percentage report 0, so NotAvailable, Disconnected, Unknown and
     * the SP20 error states all count as low.
     */
    open val percentage: Int = 0
    /**
     * Inclusive threshold, so exactly 25 percent is already low.
     */
    val isLow: Boolean
        get() = percentage <= LOW_PERCENTAGE

    object NotAvailable : BatteryStatus()

    object Disconnected : BatteryStatus()

    sealed class SP17 : BatteryStatus() {

        object Flat : SP17() {
            override val state: StatusBatteryVal.Enum
                get() = StatusBatteryVal.Enum.FLAT
        }

        data class Normal(
            override val state: StatusBatteryVal.Enum
        ) : SP17()

        /**
         * Declared after Flat and Normal, yet both must supply it; Flat always reports FLAT.
         */
        abstract val state: StatusBatteryVal.Enum

        /**
         * The state percentage is a fraction that is scaled here, e.g. 0.5 gives 50; the cast to Int
         * truncates any fractional part.
         */
        override val percentage: Int
            get() = (state.percentage * 100).toInt()
    }

    object Unknown : BatteryStatus()

    sealed class SP20 : BatteryStatus() {

        object UnableToCharge : SP20()

        object ChargingPaused : SP20()

        data class Charging(override val percentage: Int) : SP20()

        data class ChargingComplete(override val percentage: Int) : SP20()

        object HealthDepleted : SP20()

        data class Normal(override val percentage: Int) : SP20()

        data class Flat(override val percentage: Int) : SP20()
    }

    private companion object {
        private const val LOW_PERCENTAGE = 25
    }
}
