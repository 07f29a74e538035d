/*
 * Declares the source of the remote-check abandon-day count and its 14-day default.
 */
package com.privario.remotecheck.core.data

import io.reactivex.Single

/**
 * Data persistence wrapper
 */
interface RemoteCheckSettingsDao {

    fun getRemoteCheckAbandonDays(): Single<Int>

    companion object {
        const val REMOTE_CHECK_ABANDON_DAYS_DEFAULT = 14
    }
}
