package com.privario.remoteassist.chat.model

import com.privario.sabretooth.model.Locus

/**
 * isCritical is fixed per check; only PhoneBatteryState can be critical, and only when the status
 * is TOO_LOW.
 */
sealed class GetStartedCheck(val isCritical: Boolean) : TypeComparable<GetStartedCheck> {

    sealed class SoundProcessorDisconnected : GetStartedCheck(false) {

        object Unilateral : SoundProcessorDisconnected()

        data class BilateralOne(val locus: Locus) : SoundProcessorDisconnected()

        object BilateralBoth : SoundProcessorDisconnected()

        /**
         * Any disconnected variant matches any other, so unilateral and bilateral checks count as
         * the same kind.
         */
        override fun isTheSameKind(other: GetStartedCheck) = other is SoundProcessorDisconnected
    }

    sealed class SoundProcessorLowBattery : GetStartedCheck(false) {

        object Unilateral : SoundProcessorLowBattery()

        data class BilateralOne(val locus: Locus) : SoundProcessorLowBattery()

        object BilateralBoth : SoundProcessorLowBattery()

        /**
         * Matches every low-battery variant regardless of locus.
         */
        override fun isTheSameKind(other: GetStartedCheck) = other is SoundProcessorLowBattery
    }

    /**
     * CHARGING and SUFFICIENTLY_CHARGED are both non-critical; only TOO_LOW is critical.
     */
    data class PhoneBatteryState(val status: PhoneBatteryStatus) : GetStartedCheck(isCritical = status == PhoneBatteryStatus.TOO_LOW) {

        enum class PhoneBatteryStatus {
            /**
             * Phone battery too low
             */
            TOO_LOW,
            /**
             * Phone battery is charging
             */
            CHARGING,
            /**
             * Phone battery is sufficiently charged
             */
            SUFFICIENTLY_CHARGED
        }
    }

    /**
     * Internet connectivity is not available
     */
    object NoInternetConnection : GetStartedCheck(false)

    /**
     * State check when streaming is being disabled
     */
    object DisablingStreaming : GetStartedCheck(false)

    /**
     * User shall be made aware of call operation
     */
    object AvoidTakingCalls : GetStartedCheck(false)
}
