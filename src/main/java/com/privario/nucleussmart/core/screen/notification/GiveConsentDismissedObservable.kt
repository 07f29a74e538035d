/*
 * Maps a locus to a stream of flags telling whether its give-consent notification was dismissed,
 * read through the presenter's notification DAO.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.Locus

import io.reactivex.Observable

internal class GiveConsentDismissedObservable(
        private val presenter: FirmwareUpdate.Presenter
) : (Locus) -> Observable<Boolean> {
    override fun invoke(locus: Locus): Observable<Boolean> {
        return presenter.notificationDao.getGiveConsentNotificationDismissed(locus)
    }
}
