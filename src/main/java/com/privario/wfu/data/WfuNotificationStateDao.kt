package com.privario.wfu.data

import com.privario.sabretooth.data.ClearableDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.merge

import io.reactivex.Completable
import io.reactivex.Observable

interface WfuNotificationStateDao : ClearableDao {

    /**
     * Resetting writes every flag back to its default instead of deleting keys; the four writes
     * run merged, so they are not ordered relative to each other.
     */
    override fun clearAll(locus: Locus): Completable =
            listOf(
                    setGiveConsentNotificationDismissed(locus, GIVE_CONSENT_NOTIFICATION_DISMISSED_DEFAULT),
                    setWaitingForRebootNotificationDismissed(locus, WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED_DEFAULT),
                    setWaitingForRebootDismissed(locus, WAITING_FOR_REBOOT_DISMISSED_DEFAULT),
                    setFirmwareUpdatedDismissed(locus, FIRMWARE_UPDATED_DISMISSED_DEFAULT)
            ).merge()

    /**
     * Get information if the "give consent" notification has been dismissed
     */
    fun getGiveConsentNotificationDismissed(locus: Locus): Observable<Boolean>

    /**
     * Get information if the "waiting for device to reboot" notification has been dismissed
     */
    fun getWaitingForRebootNotificationDismissed(locus: Locus): Observable<Boolean>

    /**
     * Get information if the "waiting for device to reboot" state has been dismissed
     */
    fun getWaitingForRebootDismissed(locus: Locus): Observable<Boolean>

    /**
     * Get information if the "firmware updated" notification has been dismissed
     */
    fun getFirmwareUpdatedDismissed(locus: Locus): Observable<Boolean>

    /**
     * Setters persist the flag and then notify observers of the matching getter if the value
     * changed.
     */
    fun setGiveConsentNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable

    fun setWaitingForRebootNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable

    fun setWaitingForRebootDismissed(locus: Locus, isDismissed: Boolean): Completable

    fun setFirmwareUpdatedDismissed(locus: Locus, isDismissed: Boolean): Completable

    companion object {

        /**
         * All flags default to dismissed, so nothing is shown until a flag is explicitly set to
         * false.
         */
        internal const val GIVE_CONSENT_NOTIFICATION_DISMISSED_DEFAULT = true
        internal const val WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED_DEFAULT = true
        internal const val WAITING_FOR_REBOOT_DISMISSED_DEFAULT = true
        internal const val FIRMWARE_UPDATED_DISMISSED_DEFAULT = true
    }
}
