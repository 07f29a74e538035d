/*
 * Function object that maps a Locus to
 * presenter.notificationDao.getFirmwareUpdatedDismissed(locus), reading the DAO from the presenter
 * anew on every invocation.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.Presenter
import com.privario.sabretooth.model.Locus
import io.reactivex.Observable

internal class FirmwareUpdatedDismissedQuery(private val presenter: Presenter) :
    (Locus) -> Observable<Boolean> {
    override fun invoke(locus: Locus) =
        presenter.notificationDao.getFirmwareUpdatedDismissed(locus)
}
