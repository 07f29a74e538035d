/*
 * Stores the abandon-day count in a private SharedPreferences file named after the package,
 * reading it through a Single and writing it through a Completable.
 */
package com.privario.remotecheck.core.data

import android.content.Context
import android.content.SharedPreferences
import com.privario.remotecare.core.R
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.LazyThreadSafetyMode

class RemoteCheckSharedPreferencesDao(context: Context) : RemoteCheckSettingsDao {

    private val keyRemoteCheckAbandonDays = context.getString(R.string.pref_dao_key_remote_check_abandon_days)

    /**
     * Opened once, on first use, by whichever thread subscribes first.
     */
    private val prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        context.getSharedPreferences(
            context.packageName + "_RC_test_preferences",
            Context.MODE_PRIVATE
        )
    }

    override fun getRemoteCheckAbandonDays(): Single<Int> = Single.fromCallable {
        // A missing key yields the 14-day default.
        prefs.getInt(keyRemoteCheckAbandonDays, RemoteCheckSettingsDao.REMOTE_CHECK_ABANDON_DAYS_DEFAULT)
    }

    fun setRemoteCheckAbandonDays(days: Int) = Completable.fromCallable {
        // commit writes synchronously on the subscribing thread; its Boolean result is ignored.
        prefs.edit().putInt(keyRemoteCheckAbandonDays, days).commit()
    }
}
