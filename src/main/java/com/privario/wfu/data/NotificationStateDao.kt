package com.privario.wfu.data

import com.privario.sabretooth.data.ClearableDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.merge
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Notification states
 */
interface NotificationStateDao : ClearableDao {

    /**
     * All defaults are true, so a locus with no stored state, or one just cleared, shows none of
     * these notifications or dialogs as pending.
     */
    companion object {

        /**
         * The default value for the 'give consent notification' dismissal state.
         */
        const val GIVE_CONSENT_NOTIFICATION_DISMISSED_DEFAULT: Boolean = true

        /**
         * The default value for the 'waiting for reboot notification' dismissal state.
         */
        const val WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED_DEFAULT: Boolean = true

        /**
         * The default value for the 'waiting for reboot dialog' dismissal state.
         */
        const val WAITING_FOR_REBOOT_DISMISSED_DEFAULT: Boolean = true

        /**
         * The default value for the 'firmware updated dialog' dismissal state.
         */
        const val FIRMWARE_UPDATED_DISMISSED_DEFAULT: Boolean = true
    }

    /**
     * Checks if the 'give consent notification' has been dismissed.
     *
     * @param locus the implant's unique identifier.
     * @return an [Observable] that emits true/false if the notification has been dismissed or not.
     */
    fun getGiveConsentNotificationDismissed(
        locus: Locus
    ): Observable<Boolean>

    /**
     * Set the 'give consent notification' state to dismissed or not dismissed.
     *
     * @param locus the implant's unique identifier.
     * @param isDismissed true if dismissed, false otherwise.
     * @return [Completable] if set was successful.
     */
    fun setGiveConsentNotificationDismissed(
        locus: Locus,
        isDismissed: Boolean
    ): Completable

    /**
     * Check if the 'waiting for reboot notification' state has been dismissed.
     *
     * @param locus the implant's unique identifier.
     * @return an [Observable] that emits true/false if the notification has been dismissed or not.
     */
    fun getWaitingForRebootNotificationDismissed(
        locus: Locus
    ): Observable<Boolean>

    /**
     * Set the 'waiting for reboot notification' state to dismissed or not dismissed.
     *
     * @param locus the implant's unique identifier.
     * @param isDismissed true if dismissed, false otherwise.
     * @return [Completable] if set was successful.
     */
    fun setWaitingForRebootNotificationDismissed(
        locus: Locus,
        isDismissed: Boolean
    ): Completable

    /**
     * Check if the reboot confirmation has been dismissed.
     *
     * @param locus the unique identifier of the implant under definition.
     * @return an [Observable] that emits true/false if the notification has been dismissed or not.
     */
    fun getWaitingForRebootDismissed(
        locus: Locus
    ): Observable<Boolean>

    /**
     * Set the 'waiting for reboot' confirmation state to dismissed or not dismissed.
     *
     * @param locus the implant's unique identifier.
     * @param isDismissed true if dismissed, false otherwise.
     * @return [Completable] if set was successful.
     */
    fun setWaitingForRebootDismissed(
        locus: Locus,
        isDismissed: Boolean
    ): Completable

    /**
     * Check if the 'firmware updated confirmation' has been dismissed.
     *
     * @param locus the unique identifier of the implant under definition.
     * @return an [Observable] that emits true/false if the notification has been dismissed or not.
     */
    fun getFirmwareUpdatedDismissed(
        locus: Locus
    ): Observable<Boolean>

    /**
     * Set the 'firmware updated confirmation' state to dismissed or not dismissed.
     *
     * @param locus the implant's unique identifier.
     * @param isDismissed true if dismissed, false otherwise.
     * @return [Completable] if set was successful.
     */
    fun setFirmwareUpdatedDismissed(
        locus: Locus,
        isDismissed: Boolean
    ): Completable

    /**
     * Resets every dismissal state for the locus to its default. The four writes are merged, so no
     * order is guaranteed between them, and the result completes only when all have completed.
     */
    override fun clearAll(locus: Locus): Completable =
                    listOf(
                            setGiveConsentNotificationDismissed(
                                    locus,
                                    GIVE_CONSENT_NOTIFICATION_DISMISSED_DEFAULT
                            ),
                            setWaitingForRebootNotificationDismissed(
                                    locus,
                                    WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED_DEFAULT
                            ),
                            setWaitingForRebootDismissed(locus, WAITING_FOR_REBOOT_DISMISSED_DEFAULT),
                            setFirmwareUpdatedDismissed(locus, FIRMWARE_UPDATED_DISMISSED_DEFAULT)
                    ).merge()
}
