/*
 * Keeps small pieces of remote-check state: the check request to continue on a non-streaming
 * device, a test locus tied to one check request, and per-user, per-clinic data-sharing intro
 * flags, all in one private SharedPreferences file. A diagnostics-sent flag is held only in
 * memory. Each method wraps its read or write in a deferred Rx source, so nothing touches
 * preferences until the caller subscribes. Writes go through Editor.apply(), which updates the
 * in-memory preferences at once and saves to disk in the background.
 */
package com.privario.remotecheck.core.data

import android.content.Context
import android.content.SharedPreferences

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMUIDString
import com.privario.remotecheck.core.utils.asString
import com.privario.sabretooth.model.Locus

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultRemoteCheckStateDao(private val context: Context) : RemoteCheckStateDao {
    /**
     * Never written to preferences, so it starts false for each new instance and is lost when the
     * process ends.
     */
    private val hasDiagnosticsBeenSent = AtomicBoolean(false)

    /**
     * Fetched on each call rather than cached; Context returns the same instance for the same file
     * name.
     */
    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Reverses putCheckRequestId by wrapping the stored raw string back into an identifier; a
     * missing key gives null.
     */
    private fun SharedPreferences.getCheckRequestId(key: String): CDMRootIdentifier<CDMRecipientCheckRequest>? {
        return getString(key, null)?.let { CDMRootIdentifier(CDMUIDString(it)) }
    }

    /**
     * Stores only the raw string of the identifier, which is the form getCheckRequestId reads
     * back.
     */
    private fun SharedPreferences.Editor.putCheckRequestId(key: String,
                                                           checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): SharedPreferences.Editor {
        return putString(key, checkRequestId.value.rawString)
    }

    override fun getNonAshaDeviceContinueCheckRequestId(): Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>> {
        // A null result from the callable makes the Maybe complete empty, so an unset id gives no
        // value rather than an error.
        return Maybe.fromCallable {
            val prefs = getPreferences()
            prefs.getCheckRequestId(PREF_ASHA_NOT_STREAMING_CONTINUE_CHECK_REQUEST_ID)
        }
    }

    override fun setNonAshaDeviceContinueCheckRequestId(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable {
        return Completable.fromAction {
            getPreferences().apply {
                // Writes the same raw-string form as putCheckRequestId, so the getter can read it
                // back through getCheckRequestId.
                edit().putString(PREF_ASHA_NOT_STREAMING_CONTINUE_CHECK_REQUEST_ID, checkRequestId.value.rawString).apply()
            }
        }
    }

    override fun getTestLocus(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<Locus> {
        return Maybe.fromCallable {
            val prefs = getPreferences()
            // The stored locus only applies to the check request it was saved for
            prefs.getInt(PREF_TEST_LOCUS, -1)
                    .takeIf {
                        // -1 is the default for a missing key, so a negative value means no locus
                        // was saved; a locus saved for check A is not returned when asking for
                        // check B.
                        it >= 0 && prefs.getCheckRequestId(PREF_TEST_LOCUS_CHECK_REQUEST_ID) == checkRequestId
                    }?.run {
                        // The stored value is locus.ordinal, so this index lookup relies on
                        // Locus.values listing entries in ordinal order.
                        Locus.values[this]
                    }
        }
    }

    override fun setTestLocus(locus: Locus?, checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable {
        return Completable.fromAction {
            val editor = getPreferences().edit()

            // Passing null clears the locus and its check request id together, so a stale id
            // cannot outlive its locus.
            if (locus != null) {
                editor.putInt(PREF_TEST_LOCUS, locus.ordinal)
                editor.putCheckRequestId(PREF_TEST_LOCUS_CHECK_REQUEST_ID, checkRequestId)
            } else {
                editor.remove(PREF_TEST_LOCUS)
                editor.remove(PREF_TEST_LOCUS_CHECK_REQUEST_ID)
            }

            editor.apply()
        }
    }

    override fun hasDiagnosticsBeenSent(): Single<Boolean> {
        return Single.fromCallable {
            hasDiagnosticsBeenSent.get()
        }
    }

    override fun isDataSharingIntroShown(userId: CDMRootIdentifier<out CDMIdentifiableEntity>, clinicId: CDMRootIdentifier<out CDMOrganisation>): Single<Boolean> {
        return Single.fromCallable {
            getPreferences().getBoolean(getDataSharingIntroShownKey(userId, clinicId), false)
        }
    }

    override fun setDataSharingIntroShown(userId: CDMRootIdentifier<out CDMIdentifiableEntity>, clinicId: CDMRootIdentifier<out CDMOrganisation>, shown: Boolean): Completable {
        return Completable.fromAction {
            getPreferences().edit().putBoolean(getDataSharingIntroShownKey(userId, clinicId), shown).apply()
        }
    }

    override fun setDiagnosticsBeenSent(hasSent: Boolean): Completable {
        return Completable.fromAction {
            hasDiagnosticsBeenSent.set(hasSent)
        }
    }

    companion object {
        private const val SHARED_PREFERENCE_FILE_NAME = "RemoteCheckState.preferences"
        private const val PREF_ASHA_NOT_STREAMING_CONTINUE_CHECK_REQUEST_ID = "ASHA_CONTINUE_CHECK_ID"
        private const val PREF_TEST_LOCUS = "test_locus"
        private const val PREF_TEST_LOCUS_CHECK_REQUEST_ID = "test_locus_check_request_id"
        private const val PREF_DATA_SHARING_INTRO_SHOWN = "data_sharing_intro_shown_for_"

        private fun getDataSharingIntroShownKey(userId: CDMRootIdentifier<out CDMIdentifiableEntity>,
                                                clinicId: CDMRootIdentifier<out CDMOrganisation>): String {
            // If the ids render as "u1" and "c9", the key is "data_sharing_intro_shown_for_u1_c9",
            // which gives one flag per user and clinic pair.
            return "$PREF_DATA_SHARING_INTRO_SHOWN${userId.asString()}_${clinicId.asString()}"
        }
    }
}
