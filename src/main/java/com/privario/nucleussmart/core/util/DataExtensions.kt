/*
 * Builds reactive privacy-state values from PrivacySettingsDao streams with combineLatest, which
 * emits only after every source has emitted and then again on each change. Errors from the
 * consent, minor and carer streams are logged and replaced with Option.Empty, so the combined
 * streams keep emitting instead of failing.
 */
package com.privario.nucleussmart.core.util

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import io.reactivex.Observable

fun PrivacySettingsDao.badgeNotificationCount(isRemoteCheckAvailable: Observable<Boolean>): Observable<Int> {
    return Observable.combineLatest(
        isRemoteCheckAvailable, observeConsentInformation
            .doOnError { SLog.e("badgeNotificationCount: observeConsentInformation error", it) }
            .onErrorReturnItem(Option.Empty), isMinorNotCarer()
    ) { available, items, minor ->
        items.toNullable()?.run {
            // The badge counts only when the remote check is available and the account is not a
            // minor without a carer; for example, three items with two REQUESTED give 2, and an
            // Empty option gives 0.
            if (available && !minor && this.isNotEmpty()) {
                this.sumOf {
                    if (it.consentState == DataSharingConsentState.REQUESTED) {
                        1
                    } else 0
                }
            } else 0
        } ?: 0
    }
}

fun PrivacySettingsDao.isMinorNotCarer(): Observable<Boolean> {
    return Observable.combineLatest(
        isAccountMinor().doOnError { SLog.e("isAccountMinor error", it) }.onErrorReturnItem(Option.Empty),
        isCarer().doOnError { SLog.e("isCarer error", it) }.onErrorReturnItem(Option.Empty)
    ) { isMinor, isCarer ->
        isMinor.toNullable() == true && isCarer.toNullable() != true
    }
}
