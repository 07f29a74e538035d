/*
 * Keeps a reset checkpoint, made of a sequence number and a completion flag, as one document in a
 * local Couchbase Lite database. Every read or write of it is also pushed to a BehaviorSubject.
 * Reads and writes are deferred Rx sources, so the database is touched only on subscription.
 * Subscribers to resetCheckpoint get the latest value seen, and close shuts the database and then
 * completes that stream.
 */
package com.privario.cds

import com.privario.common.util.SLog
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Database
import com.couchbase.lite.MutableDocument
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

internal class CdsLocal(private val db: Database) {

    /**
     * A BehaviorSubject replays the most recent checkpoint to each new subscriber of
     * resetCheckpoint.
     */
    private val resetCheckpointSubject = BehaviorSubject.create<CdsResetCheckpoint>()

    val resetCheckpoint: Observable<CdsResetCheckpoint> =
        resetCheckpointSubject

    @Throws(CouchbaseLiteException::class)
    fun close() {
        db.close()
        // This runs only after db.close returns, so if closing throws, the stream stays open.
        resetCheckpointSubject.onComplete()
    }

    fun getResetCheckpoint(): Single<CdsResetCheckpoint> {
        return Single.fromCallable {
            // With no stored document the result is (-1, false), which is
            // NO_RESET_CHECKPOINT_SEQUENCE and incomplete. The document is fetched once per
            // property.
            val seq = db.getDocument(DOC_RESET_CHECKPOINT)
                .takeIf { it != null }?.getLong(PROP_RESET_CHECKPOINT_LAST_SEQUENCE) ?: -1
            val complete = db.getDocument(DOC_RESET_CHECKPOINT)
                .takeIf { it != null }?.getBoolean(PROP_RESET_CHECKPOINT_COMPLETE) ?: false
            CdsResetCheckpoint(seq, complete).also {
                SLog.d("CDS: Local: checkpoint is (seq: %s, complete: %s)", it.sequence, it.complete)
                resetCheckpointSubject.onNext(it)
            }
        }
    }

    private fun setResetCheckpoint(sequence: Long, complete: Boolean): Completable {
        return Completable.fromCallable {
            SLog.d("CDS: Local: setting checkpoint sequence %s to %s", sequence, if (complete) { "complete" } else { "incomplete" })
            // Both properties are written together into the one document under the fixed ID.
            val doc = MutableDocument(DOC_RESET_CHECKPOINT)
                .setLong(PROP_RESET_CHECKPOINT_LAST_SEQUENCE, sequence)
                .setBoolean(PROP_RESET_CHECKPOINT_COMPLETE, complete)
            db.save(doc)
            // Subscribers are notified only after save returns, so a save that throws makes the
            // Completable fail and emits no new value.
            resetCheckpointSubject.onNext(CdsResetCheckpoint(sequence, complete))
        }
    }

    fun setResetCheckpointComplete(sequence: Long): Completable{
        return setResetCheckpoint(sequence, true)
    }

    fun setResetCheckpointSequence(sequence: Long): Completable {
        return setResetCheckpoint(sequence, false)
    }


    companion object {
        private const val DOC_RESET_CHECKPOINT = "reset-checkpoint"

        private const val PROP_RESET_CHECKPOINT_LAST_SEQUENCE = "sequence"
        private const val PROP_RESET_CHECKPOINT_COMPLETE = "complete"

        const val NO_RESET_CHECKPOINT_SEQUENCE: Long = -1L
    }

}
