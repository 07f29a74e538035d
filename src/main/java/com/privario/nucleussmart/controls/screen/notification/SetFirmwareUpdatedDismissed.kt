/*
 * Marks the firmware-updated notification as dismissed for the given locus. It passes true to the
 * presenter's notificationDao and returns the DAO's Completable unchanged.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus

import io.reactivex.Completable

internal class SetFirmwareUpdatedDismissed(private val presenter: WfuNotificationModal.Presenter) : (Locus) -> Completable {
    override fun invoke(activeLocus: Locus): Completable {
        return presenter.notificationDao.setFirmwareUpdatedDismissed(activeLocus, true)
    }
}
