/*
 * Keeps four per-locus notification-dismissal flags in memory as BehaviorSubjects and mirrors
 * every value they emit into a Couchbase document for that locus. The constructor creates one
 * subject per flag and locus, runs the supplied migration on itself, starts the deferred updater,
 * then seeds each subject from the fetched document and subscribes it so later emissions are
 * written back through deferredUpdate. Getters hand out the live subjects, and setters emit only
 * when the value differs from the current one.
 */
package com.privario.wfu.data

import android.annotation.SuppressLint
import com.privario.sabretooth.data.CouchbaseDao
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.persist.PersistModel
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.wfu.model.NotificationStateDocument
import com.privario.wfu.model.toNotificationStateDocument
import com.couchbase.lite.Database
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * [NotificationStateDao] implementation using Couchbase.
 */
class CouchbaseNotificationStateDao(
    override val database: Database,
    override val model: PersistModel,
    rumMigration: (CouchbaseNotificationStateDao) -> Unit
) : CouchbaseDao<NotificationStateDocument>(), NotificationStateDao {

    /**
     * Each of these four fields holds one subject per Locus value, looked up with the locus as
     * index.
     */
    private val giveConsentNotificationDismissed: BiPair<BehaviorSubject<Boolean>>
    private val waitingForRebootNotificationDismissed: BiPair<BehaviorSubject<Boolean>>
    private val waitingForRebootDismissed: BiPair<BehaviorSubject<Boolean>>
    private val firmwareUpdatedDismissed: BiPair<BehaviorSubject<Boolean>>

    init {
        giveConsentNotificationDismissed = Locus.map { BehaviorSubject.create<Boolean>() }
        waitingForRebootNotificationDismissed = Locus.map { BehaviorSubject.create<Boolean>() }
        waitingForRebootDismissed = Locus.map { BehaviorSubject.create<Boolean>() }
        firmwareUpdatedDismissed = Locus.map { BehaviorSubject.create<Boolean>() }

        // Runs before any document is fetched, so the seeding below reads whatever state the
        // migration leaves behind.
        rumMigration.invoke(this)

        // Started before the subscriptions below, which call deferredUpdate as soon as they
        // attach.
        startDeferredUpdater()

        // Fetches each locus's document once, and any locus may come back null.
        val docs = Locus.mapNullable { locus -> fetchDocument(locus) }

        Locus.values.forEach { locus ->
            docs[locus].let { doc ->
                giveConsentNotificationDismissed[locus].onNext(doc?.giveConsentNotificationDismissed ?: true)
                // The subject is seeded before it is subscribed, so BehaviorSubject replays the
                // seeded value and each flag is written once at startup; for example, a null
                // document seeds true and then persists true.
                persistChanges(locus, giveConsentNotificationDismissed[locus]) { d, b -> d.giveConsentNotificationDismissed = b }

                waitingForRebootNotificationDismissed[locus].onNext(doc?.waitingForRebootNotificationDismissed ?: true)
                persistChanges(locus, waitingForRebootNotificationDismissed[locus]) { d, b -> d.waitingForRebootNotificationDismissed = b }

                waitingForRebootDismissed[locus].onNext(doc?.waitingForRebootDismissed ?: true)
                persistChanges(locus, waitingForRebootDismissed[locus]) { d, b -> d.waitingForRebootDismissed = b }

                firmwareUpdatedDismissed[locus].onNext(doc?.firmwareUpdatedDismissed ?: true)
                persistChanges(locus, firmwareUpdatedDismissed[locus]) { d, b -> d.firmwareUpdatedDismissed = b }
            }
        }
    }

    /**
     * Ignores the Disposable, so each subscription stays active for the lifetime of its subject.
     */
    @SuppressLint("CheckResult")
    private fun <T> persistChanges(
        locus: Locus,
        source: Observable<T>,
        updater: (NotificationStateDocument, T) -> Unit
    ) {
        // Every emission, including the replayed current value, schedules a deferredUpdate for
        // this locus, and the updater copies the value into the document field.
        source.subscribe { value ->
            deferredUpdate(locus, true) { doc -> updater(doc, value) }
        }
    }

    /**
     * @inheritDoc
     */
    override fun getFirmwareUpdatedDismissed(locus: Locus): BehaviorSubject<Boolean> = firmwareUpdatedDismissed[locus]

    /**
     * @inheritDoc
     */
    override fun getGiveConsentNotificationDismissed(locus: Locus): BehaviorSubject<Boolean> = giveConsentNotificationDismissed[locus]

    /**
     * @inheritDoc
     */
    override fun getWaitingForRebootDismissed(locus: Locus): BehaviorSubject<Boolean> = waitingForRebootDismissed[locus]

    /**
     * @inheritDoc
     */
    override fun getWaitingForRebootNotificationDismissed(locus: Locus): BehaviorSubject<Boolean> =
        waitingForRebootNotificationDismissed[locus]

    /**
     * @inheritDoc
     */
    override fun newDocument(locus: Locus): NotificationStateDocument {
        // Sets only the locus, so all other fields take the defaults from
        // NotificationStateDocument.
        return NotificationStateDocument(locus = locus)
    }

    /**
     * @inheritDoc
     */
    override fun setFirmwareUpdatedDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val publisher = firmwareUpdatedDismissed[locus]
        // The comparison runs only when the Completable is subscribed, not when it is built, and
        // an equal value emits nothing, so it triggers no persistence write.
        return Completable.fromAction { if (publisher.value != isDismissed) publisher.onNext(isDismissed) }
    }

    /**
     * @inheritDoc
     */
    override fun setGiveConsentNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val publisher = giveConsentNotificationDismissed[locus]
        // Same pattern: nothing happens until the Completable is subscribed, and an unchanged
        // value is skipped.
        return Completable.fromAction { if (publisher.value != isDismissed) publisher.onNext(isDismissed) }
    }

    /**
     * @inheritDoc
     */
    override fun setWaitingForRebootDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val publisher = waitingForRebootDismissed[locus]
        // Emitting here reaches the persistChanges subscriber, which stores the new value for this
        // locus.
        return Completable.fromAction { if (publisher.value != isDismissed) publisher.onNext(isDismissed) }
    }

    /**
     * @inheritDoc
     */
    override fun setWaitingForRebootNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val publisher = waitingForRebootNotificationDismissed[locus]
        // For example, setting true while the subject already holds true completes without
        // emitting or writing anything.
        return Completable.fromAction { if (publisher.value != isDismissed) publisher.onNext(isDismissed) }
    }

    /**
     * @inheritDoc
     */
    override fun toDocument(properties: PersistProperties): NotificationStateDocument =
            properties.toNotificationStateDocument()
}
