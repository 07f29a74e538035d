package com.privario.cds

import com.privario.common.util.SLog
import com.couchbase.lite.CBLError
import com.couchbase.lite.CouchbaseLiteException
import io.reactivex.SingleEmitter

/**
 * Upon replication being finished, marks replication as no longer in progress and dispatches the result or the error
 * to the emitter if it is still subscribed.
 */
internal class ReplicationFinishedHandler(
    private val instance: CdsInstance,
    private val emitter: SingleEmitter<CdsSyncResult>
) : (Throwable?) -> Unit {

    /**
     * Called once replication ends, with null on success.
     */
    override fun invoke(error: Throwable?) {
        SLog.d("CDS: Replication finished.")

        // Locks on the subject so this update does not interleave with other code that locks the
        // same subject.
        synchronized(instance.isReplicatingSubject) {
            instance.isReplicatingSubject.onNext(false)
        }

        // If we are still subscribed to the emitter, notify this caller of the result, or the error
        if (emitter.isDisposed) {
            // The flag is reset before this check, so it is cleared even when no one is listening.
            return
        }

        when {
            error == null -> {
                // Replication completed successfully
                emitter.onSuccess(CdsSyncResult.Complete)
            }
            // An auth failure is reported as a successful Unauthorised result, not an error, so
            // callers can handle it without an error path.
            error is CouchbaseLiteException && error.code == CBLError.Code.HTTP_AUTH_REQUIRED -> {
                // Replication was performed, however eventually resulted in an unauthorised error, notify this caller that the
                // authentication status of this client is no longer valid
                emitter.onSuccess(CdsSyncResult.Unauthorised)
            }
            else -> {
                // Replication resulted in any other error, notify this caller of the error
                emitter.onError(error)
            }
        }
    }
}
