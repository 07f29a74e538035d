/*
 * Holds notification state for the app. Remote check and remote counselling values live only in
 * memory, in BehaviorSubjects that replay their latest value to each new subscriber and start
 * again from their defaults when the process restarts. The acknowledged remote check id is kept in
 * private shared preferences, so it survives restarts. Firmware update dismissal flags are passed
 * straight through to the WFU DAO. Every local setter is a Completable whose action runs only when
 * it is subscribed, so a caller that never subscribes changes nothing.
 */
package com.privario.nucleussmart.core.data.disk

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.rx.onNextIfChanged
import com.privario.sabretooth.util.Option
import com.privario.wfu.data.WfuNotificationStateDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Default implementation of [ClientRemoteNotificationStateDao]
 *
 * Stores remote notification state in memory and the acknowledged remote check id in shared preferences.
 * Firmware update related state is delegated to [WfuNotificationStateDao].
 *
 * @property context Application [Context] instance.
 *
 * @constructor Creates a [ClientRemoteNotificationStateDao].
 */
class DefaultNotificationStateDao(
    private val wfuNotificationStateDao: WfuNotificationStateDao,
    private val context: Context
) : ClientRemoteNotificationStateDao {

    /**
     * Starts as Empty so a subscriber gets a value at once, even before any message has been set.
     */
    private val remoteCheckMessage = BehaviorSubject.createDefault<Option<RemoteCheckMessage>>(Option.Empty)
    private val remoteCheckNeedsAttention = BehaviorSubject.createDefault(false)
    private val remoteCounsellingHasMessages = BehaviorSubject.createDefault(false)
    /**
     * Starts at zero, so observers see a count of 0 until the first call to the setter.
     */
    private val remoteCounsellingUnreadMessagesCount = BehaviorSubject.createDefault(0)

    /**
     * Once the key is removed, getAcknowledgedRemoteCheckId completes empty instead of emitting a
     * value.
     */
    override fun clearAcknowledgedRemoteCheckId(): Completable = Completable.fromAction {
        preferences.edit {
            remove(KEY_ACKNOWLEDGED_REMOTE_CHECK_ID)
        }
    }

    /**
     * A null from the callable makes the Maybe complete without a value, which is what happens
     * when no id was ever stored or after it was cleared.
     */
    override fun getAcknowledgedRemoteCheckId(): Maybe<String> = Maybe.fromCallable {
        preferences.getString(KEY_ACKNOWLEDGED_REMOTE_CHECK_ID, null)
    }

    override fun getFirmwareUpdatedDismissed(locus: Locus): Observable<Boolean> = wfuNotificationStateDao.getFirmwareUpdatedDismissed(locus)

    override fun getGiveConsentNotificationDismissed(locus: Locus): Observable<Boolean> = wfuNotificationStateDao.getGiveConsentNotificationDismissed(locus)

    /**
     * The subject is returned directly, so a new subscriber first receives the current value and
     * then each later update.
     */
    override fun getRemoteCheckMessage(): Observable<Option<RemoteCheckMessage>> = remoteCheckMessage

    override fun getRemoteCheckNeedsAttention(): Observable<Boolean> = remoteCheckNeedsAttention

    override fun getRemoteCounsellingHasMessages(): Observable<Boolean> = remoteCounsellingHasMessages

    override fun getRemoteCounsellingUnreadMessagesCount(): Observable<Int> = remoteCounsellingUnreadMessagesCount

    override fun getWaitingForRebootDismissed(locus: Locus): Observable<Boolean> = wfuNotificationStateDao.getWaitingForRebootDismissed(locus)

    override fun getWaitingForRebootNotificationDismissed(locus: Locus): Observable<Boolean> = wfuNotificationStateDao.getWaitingForRebootNotificationDismissed(locus)

    override fun setAcknowledgedRemoteCheckId(id: String): Completable = Completable.fromAction {
        preferences.edit {
            putString(KEY_ACKNOWLEDGED_REMOTE_CHECK_ID, id)
        }
    }

    override fun setFirmwareUpdatedDismissed(locus: Locus, isDismissed: Boolean): Completable = wfuNotificationStateDao.setFirmwareUpdatedDismissed(locus, isDismissed)

    override fun setGiveConsentNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable = wfuNotificationStateDao.setGiveConsentNotificationDismissed(locus, isDismissed)

    /**
     * The subject is updated through onNextIfChanged, and only when the returned Completable is
     * subscribed.
     */
    override fun setRemoteCheckMessage(message: Option<RemoteCheckMessage>): Completable = Completable.fromAction {
        remoteCheckMessage.onNextIfChanged(message)
    }

    override fun setRemoteCheckNeedsAttention(needsAttention: Boolean): Completable = Completable.fromAction {
        remoteCheckNeedsAttention.onNextIfChanged(needsAttention)
    }

    override fun setRemoteCounsellingHasMessages(hasMessages: Boolean): Completable = Completable.fromAction {
        remoteCounsellingHasMessages.onNextIfChanged(hasMessages)
    }

    override fun setRemoteCounsellingUnreadMessagesCount(count: Int): Completable = Completable.fromAction {
        remoteCounsellingUnreadMessagesCount.onNextIfChanged(count)
    }

    override fun setWaitingForRebootDismissed(locus: Locus, isDismissed: Boolean): Completable = wfuNotificationStateDao.setWaitingForRebootDismissed(locus, isDismissed)

    override fun setWaitingForRebootNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable = wfuNotificationStateDao.setWaitingForRebootNotificationDismissed(locus, isDismissed)

    /**
     * The preferences are looked up on every access rather than held in a field, so every read and
     * write goes to the same named file.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

    private companion object {
        // Renaming this file or the key below would make any id already stored unreachable.
        private const val SHARED_PREFERENCE_FILE_NAME = "NotificationState.preferences"

        private const val KEY_ACKNOWLEDGED_REMOTE_CHECK_ID = "acknowledged_remote_check_id"
    }
}
