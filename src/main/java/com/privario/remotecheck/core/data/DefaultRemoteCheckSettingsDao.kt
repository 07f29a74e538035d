/*
 * Supplies a fixed abandon period of 14 days as a Single.
 */
package com.privario.remotecheck.core.data

import io.reactivex.Single

class DefaultRemoteCheckSettingsDao: RemoteCheckSettingsDao {

    override fun getRemoteCheckAbandonDays(): Single<Int> = Single.just(14)
}
