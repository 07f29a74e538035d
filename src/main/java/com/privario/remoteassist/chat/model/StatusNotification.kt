/*
 * Models status notifications as a sealed hierarchy of four kinds, each giving a NotificationType
 * severity and deciding through isTheSameKind which other notifications count as its kind.
 * Disconnection, low battery and network strength treat all their own variants as one kind. Saving
 * states match only the same variant for an equal Locus.
 */
package com.privario.remoteassist.chat.model

import com.privario.sabretooth.model.Locus

sealed class StatusNotification: TypeComparable<StatusNotification> {

    abstract val type: NotificationType

    sealed class SoundProcessorDisconnected: StatusNotification() {
        override val type = NotificationType.ALERT

        /**
         * Any disconnection variant matches any other, so Unilateral and BilateralOne for either
         * locus count as one kind.
         */
        override fun isTheSameKind(other: StatusNotification): Boolean {
            return other is SoundProcessorDisconnected
        }

        object Unilateral : SoundProcessorDisconnected()

        data class BilateralOne(val locus: Locus): SoundProcessorDisconnected()

        object BilateralBoth: SoundProcessorDisconnected()
    }

    sealed class SoundProcessorLowBattery: StatusNotification() {
        override val type = NotificationType.ALERT

        override fun isTheSameKind(other: StatusNotification): Boolean {
            return other is SoundProcessorLowBattery
        }

        object Unilateral : SoundProcessorLowBattery()

        data class BilateralOne(val locus: Locus): SoundProcessorLowBattery()

        object BilateralBoth: SoundProcessorLowBattery()
    }

    /**
     * No shared type is set here, so each object picks its own: Poor and Weak alert, while Strong
     * reports success.
     */
    sealed class NetworkStrength : StatusNotification() {

        override fun isTheSameKind(other: StatusNotification): Boolean {
            return other is NetworkStrength
        }

        object Poor : NetworkStrength() {
            override val type = NotificationType.ALERT
        }

        object Weak : NetworkStrength() {
            override val type = NotificationType.ALERT
        }

        object Strong : NetworkStrength() {
            override val type = NotificationType.SUCCESS
        }
    }

    sealed class SavingChangesState: StatusNotification() {

        abstract val locus: Locus

        override fun isTheSameKind(other: StatusNotification): Boolean {
            // Both class and locus must match, so Saving and Saved for one locus differ in kind,
            // as do two Saving states for different loci.
            return other is SavingChangesState && javaClass == other.javaClass && locus == other.locus
        }

        data class Saved(override val locus: Locus) : SavingChangesState() {
            override val type = NotificationType.SUCCESS
        }

        data class Saving(override val locus: Locus) : SavingChangesState() {
            override val type = NotificationType.INFO
        }

        data class FailedToSave(override val locus: Locus) : SavingChangesState() {
            override val type = NotificationType.ALERT
        }
    }
}
