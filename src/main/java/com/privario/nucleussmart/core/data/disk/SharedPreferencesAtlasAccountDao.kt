/*
 * Stores account data in one private SharedPreferences file, wrapping each read and write in an
 * RxJava Completable or Maybe that touches the file only when subscribed. Upload entries are kept
 * as a string set of Gson JSON and rewritten whole on every add or remove, account information is
 * one JSON string, and the two cached responses are stored verbatim. Setting account information
 * also pushes the change to the application's analytics logger.
 */
package com.privario.nucleussmart.core.data.disk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.privario.cdm.registerCdmTypes
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.DomainUploadData
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.UUID
import kotlin.LazyThreadSafetyMode

/**
 * Writes use commit(), which returns only after the write is done, so each Completable completes
 * after its data is saved.
 */
@SuppressLint("CommitPrefEdits", "ApplySharedPref")
class SharedPreferencesAtlasAccountDao(val context: Context) : AtlasAccountDao {

    /**
     * This one Gson instance both writes and reads the stored JSON, so the same registered types
     * apply in both directions.
     */
    private val gson: Gson = GsonBuilder().registerCdmTypes().create()

    /**
     * The file is opened on first use, and the synchronized lazy gives concurrent subscribers the
     * same instance.
     */
    private val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        context.getSharedPreferences("UserAccount.preferences", Context.MODE_PRIVATE)
    }

    /**
     * Held in memory only: it is not saved to the preferences file and starts as false for each
     * new instance.
     */
    override var hasDomainBeenRefreshed: Boolean = false

    override fun addDomainUploadData(domainUploadData: DomainUploadData): Completable = Completable.fromAction {
        // An absent key makes the Maybe complete empty, blockingGet then returns null, and the
        // list falls back to empty.
        val currentList = getDomainUploadDataList().blockingGet() ?: emptyList()
        if (currentList.any { it.identifier == domainUploadData.identifier }) {
            SLog.w("Attempting to add upload data with an identifier that already exists - ignoring.")
        } else {
            val modifiedList = (currentList + domainUploadData).map {
                gson.toJson(it)
            }

            // Entries are stored as a set, so the order read back is not guaranteed, and entries
            // with identical JSON collapse into one.
            prefs.edit().putStringSet(KEY_DOMAIN_UPLOAD_DATA_LIST, modifiedList.toSet()).commit()
        }
    }

    override fun cacheUserDomainResponse(response: String): Completable = Completable.fromAction {
        prefs.edit().putString(KEY_USER_DOMAIN_RESPONSE, response).commit()
    }

    override fun cacheUserResponse(response: String): Completable = Completable.fromAction {
        prefs.edit().putString(KEY_USER_RESPONSE, response).commit()
    }

    override fun clear(): Completable = Completable.fromAction {
        prefs.edit().clear().commit()
    }

    /**
     * A missing key makes the callable return null, which completes the Maybe empty instead of
     * emitting a value.
     */
    override fun getCachedUserDomainResponse(): Maybe<String> = Maybe.fromCallable {
        prefs.getString(KEY_USER_DOMAIN_RESPONSE, null)
    }

    override fun getCachedUserResponse(): Maybe<String> = Maybe.fromCallable {
        prefs.getString(KEY_USER_RESPONSE, null)
    }

    override fun getDomainUploadDataList(): Maybe<List<DomainUploadData>> = Maybe.fromCallable {
        prefs.getStringSet(KEY_DOMAIN_UPLOAD_DATA_LIST, null)?.map {
            gson.fromJson(it, DomainUploadData::class.java)
        }
    }

    override fun getUserAccountInformation(): Maybe<UserAccountInformation> = Maybe.fromCallable {
        // The key is checked first so that absent information yields an empty Maybe.
        if (prefs.contains(KEY_USER_ACCOUNT_INFORMATION)) {
            gson.fromJson(prefs.getString(KEY_USER_ACCOUNT_INFORMATION, null), UserAccountInformation::class.java)
        } else {
            null
        }
    }

    override fun removeAllDomainUploadData(): Completable = Completable.fromAction {
        prefs.edit().remove(KEY_DOMAIN_UPLOAD_DATA_LIST).commit()
    }

    /**
     * An identifier that matches nothing rewrites the same set, and if the key was absent an empty
     * set is written.
     */
    override fun removeDomainUploadData(identifier: UUID): Completable = Completable.fromAction {
        val list = (getDomainUploadDataList().blockingGet() ?: emptyList()).filterNot {
            it.identifier == identifier
        }.map {
            gson.toJson(it)
        }

        prefs.edit().putStringSet(KEY_DOMAIN_UPLOAD_DATA_LIST, list.toSet()).commit()
    }

    /**
     * A null value removes the stored information and clears the analytics user; any other value
     * is saved and then passed on.
     */
    override fun setUserAccountInformation(info: UserAccountInformation?): Completable = Completable.fromAction {
        with(prefs.edit()) {
            if (info == null) {
                remove(KEY_USER_ACCOUNT_INFORMATION)
            } else {
                putString(KEY_USER_ACCOUNT_INFORMATION, gson.toJson(info))
            }
        }.commit()

        // This runs after the commit and needs the application context to be an
        // AnalyticsLoggerProvider whose logger is an AnalyticsLogger, or the cast throws and the
        // Completable errors.
        with((context.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger) {
            if (info == null) {
                clearUserAccount()
            } else {
                setUserAccount(info)
            }
        }
    }

    /**
     * Key names inside the preferences file; clear() removes all of them at once.
     */
    private companion object {
        @Deprecated("Use `UserAccountPreferencesDao` to now access this information.")
        private const val KEY_USER_ACCOUNT_INFORMATION = "user_account_information"

        @Deprecated("Use `UserAccountPreferencesDao` to now access this information.")
        private const val KEY_USER_RESPONSE = "user_response"

        @Deprecated("Use `UserAccountPreferencesDao` to now access this information.")
        private const val KEY_USER_DOMAIN_RESPONSE = "user_domain_response"

        @Deprecated("Use `UserAccountPreferencesDao` to now access this information.")
        private const val KEY_DOMAIN_UPLOAD_DATA_LIST = "domain_upload_data_list"
    }
}
