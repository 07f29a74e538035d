/*
 * Keeps notification and remote-check state in memory for ClientRemoteNotificationStateDao, with
 * nothing persisted: all state lives in this instance's fields and is gone with it. Most values
 * sit in BehaviorSubjects, so getters hand out live streams that replay the current value to each
 * new subscriber. Setters return a Completable whose action pushes the new value through
 * onNextIfChanged only once subscribed. The four dismissed flags keep a subject per locus, each
 * starting at true; the acknowledged remote-check id is a plain AtomicReference read on demand
 * instead of a stream.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.rx.onNextIfChanged
import com.privario.sabretooth.util.Option
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference

class MemoryNotificationStateDao : ClientRemoteNotificationStateDao {
    /**
     * Built once per instance and indexed by locus in the methods below; a flag starting at true
     * reads as dismissed until something sets it to false.
     */
    private val giveConsentNotification = Locus.map { BehaviorSubject.createDefault<Boolean>(true) }
    private val waitingForRebootNotificationDismissed = Locus.map { BehaviorSubject.createDefault<Boolean>(true) }
    private val waitingForRebootDismissed = Locus.map { BehaviorSubject.createDefault<Boolean>(true) }
    private val firmwareUpdatedDismissed = Locus.map { BehaviorSubject.createDefault<Boolean>(true) }
    private val remoteCheckMessageSubject = BehaviorSubject.createDefault<Option<RemoteCheckMessage>>(Option.Empty)
    /**
     * Null stands for no acknowledged id; the getter turns it into an empty Maybe.
     */
    private val acknowledgedRemoteCheckIdRef = AtomicReference<String?>(null)
    private val remoteCheckNeedsAttentionSubject = BehaviorSubject.createDefault(false)
    private val remoteCounsellingHasMessagesSubject = BehaviorSubject.createDefault(false)
    private val remoteCounsellingUnreadMessagesCountSubject = BehaviorSubject.createDefault(0)

    /**
     * Returns the subject itself, so a caller can also emit on it directly without going through
     * the setter.
     */
    override fun getGiveConsentNotificationDismissed(locus: Locus): BehaviorSubject<Boolean> =
        giveConsentNotification[locus]

    override fun setGiveConsentNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable {
        // The subject is looked up when the method is called, but the value is only emitted when
        // the returned Completable is subscribed; if nobody subscribes nothing changes, and each
        // subscription runs the action again.
        val subject = giveConsentNotification[locus]
        return Completable.fromAction {
            subject.onNextIfChanged(isDismissed)
        }
    }

    override fun getWaitingForRebootNotificationDismissed(locus: Locus): BehaviorSubject<Boolean> =
        waitingForRebootNotificationDismissed[locus]

    override fun setWaitingForRebootNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val subject = waitingForRebootNotificationDismissed[locus]
        return Completable.fromAction {
            subject.onNextIfChanged(isDismissed)
        }
    }

    override fun getWaitingForRebootDismissed(locus: Locus): BehaviorSubject<Boolean> =
        waitingForRebootDismissed[locus]

    override fun setWaitingForRebootDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val subject = waitingForRebootDismissed[locus]
        return Completable.fromAction {
            subject.onNextIfChanged(isDismissed)
        }
    }

    override fun getFirmwareUpdatedDismissed(locus: Locus): BehaviorSubject<Boolean> =
        firmwareUpdatedDismissed[locus]

    override fun setFirmwareUpdatedDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val subject = firmwareUpdatedDismissed[locus]
        return Completable.fromAction {
            subject.onNextIfChanged(isDismissed)
        }
    }

    /**
     * Starts at Option.Empty, so a subscriber sees Empty first until a message has been set.
     */
    override fun getRemoteCheckMessage(): Observable<Option<RemoteCheckMessage>> = remoteCheckMessageSubject

    override fun setRemoteCheckMessage(message: Option<RemoteCheckMessage>): Completable {
        return Completable.fromAction {
            remoteCheckMessageSubject.onNextIfChanged(message)
        }
    }

    /**
     * The reference is read at subscription time, not at call time; a null value completes the
     * Maybe without emitting, as it does before any set and after clearAcknowledgedRemoteCheckId.
     */
    override fun getAcknowledgedRemoteCheckId(): Maybe<String> = Maybe.fromCallable {
        acknowledgedRemoteCheckIdRef.get()
    }

    override fun setAcknowledgedRemoteCheckId(id: String): Completable {
        return Completable.fromAction {
            acknowledgedRemoteCheckIdRef.set(id)
        }
    }

    /**
     * Clears only the id; the message subject keeps its current value.
     */
    override fun clearAcknowledgedRemoteCheckId(): Completable {
        return Completable.fromAction {
            acknowledgedRemoteCheckIdRef.set(null)
        }
    }

    override fun getRemoteCheckNeedsAttention(): Observable<Boolean> = remoteCheckNeedsAttentionSubject

    override fun setRemoteCheckNeedsAttention(needsAttention: Boolean): Completable = Completable.fromAction {
        remoteCheckNeedsAttentionSubject.onNextIfChanged(needsAttention)
    }

    override fun getRemoteCounsellingHasMessages(): Observable<Boolean> = remoteCounsellingHasMessagesSubject

    override fun setRemoteCounsellingHasMessages(hasMessages: Boolean): Completable = Completable.fromAction {
        remoteCounsellingHasMessagesSubject.onNextIfChanged(hasMessages)
    }

    override fun getRemoteCounsellingUnreadMessagesCount(): Observable<Int> =
        remoteCounsellingUnreadMessagesCountSubject

    /**
     * No range check is made, so a negative count is passed on as given.
     */
    override fun setRemoteCounsellingUnreadMessagesCount(count: Int): Completable = Completable.fromAction {
        remoteCounsellingUnreadMessagesCountSubject.onNextIfChanged(count)
    }
}
