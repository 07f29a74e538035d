/*
 * Wraps a Couchbase Lite Replicator as an RxJava Disposable and starts it as soon as it is built.
 * Each replicator change is posted to one io worker. There it is logged with a stop cause,
 * disposal is completed on STOPPED, and the change is then passed to the optional listener.
 * Disposal moves from NONE to DISPOSING to DISPOSED. dispose() asks the replicator to stop, and
 * finishDispose does its work only once, called either from dispose() or from the STOPPED change.
 */
package com.privario.cds

import com.privario.common.util.SLog
import com.couchbase.lite.AbstractReplicator
import com.couchbase.lite.ListenerToken
import com.couchbase.lite.Replicator
import com.couchbase.lite.ReplicatorChange
import com.couchbase.lite.ReplicatorConfiguration
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Internal replication class that is used to encapsulate a [Replicator].
 */
internal class CdsActiveReplication(
    config: ReplicatorConfiguration,
    resetCheckpoint: Boolean,
    private val replicatorChangeListener: ((ReplicatorChange) -> Unit)? = null,
    private val onDisposeFinished: (Throwable?) -> Unit
) : Disposable {

    private enum class DisposeStatus { NONE, DISPOSING, DISPOSED }

    /**
     * Volatile so that isDisposed and the worker thread see state written under the lock without
     * taking it.
     */
    @Volatile
    private var disposeStatus = DisposeStatus.NONE

    // A single worker runs change events one at a time, in the order they arrive.
    private val worker = Schedulers.io().createWorker()

    private val replicator = Replicator(config)

    /**
     * Property initializers run before init, so the listener is registered before start() and no
     * early change is missed.
     */
    private val replicatorChangeListenerToken: ListenerToken =
        replicator.addChangeListener { change -> onReplicatorChange(change) }

    init {
        if (resetCheckpoint) {
            SLog.i("CDS: CdsActiveReplication: starting replicator with replication checkpoint reset")
        } else {
            SLog.i("CDS: CdsActiveReplication: starting replicator from last checkpoint")
        }

        replicator.start(resetCheckpoint)
    }

    private fun finishDispose(maybeError: Throwable?) {
        // The check and the set share the lock, so only the first caller goes on and a later
        // STOPPED change returns here.
        synchronized(this) {
            if (disposeStatus == DisposeStatus.DISPOSED) {
                return
            }

            disposeStatus = DisposeStatus.DISPOSED
        }

        SLog.d("CDS: CdsActiveReplication: removing change listeners")

        replicator.removeChangeListener(replicatorChangeListenerToken)

        // Receives the replicator's stop error, or null when it stopped cleanly or was already
        // stopped at dispose().
        onDisposeFinished(maybeError)

        // Released behind any change already queued, so a STOPPED change still reaches the listener.
        post { worker.dispose() }

        SLog.i("CDS: CdsActiveReplication: finished disposing")
    }

    private fun onReplicatorChange(change: ReplicatorChange) {
        post {
            // finishDispose runs before the listener call, so onDisposeFinished fires before the
            // listener sees STOPPED.
            if (change.status.activityLevel == AbstractReplicator.ActivityLevel.STOPPED) {
                val stoppedCause = when {
                    // DISPOSING is checked first, so a requested stop is reported as disposing
                    // even if an error is set.
                    disposeStatus == DisposeStatus.DISPOSING -> "disposing"
                    change.status.error != null -> "error: ${change.status.error?.code} ${change.status.error?.message}"
                    !change.replicator.config.isContinuous -> "completed non-continuous replication"
                    else -> "unknown cause"
                }

                SLog.i("CDS: CdsActiveReplication: activity stopped (%s)", stoppedCause)

                finishDispose(change.status.error)
            }

            replicatorChangeListener?.invoke(change)
        }
    }

    private fun post(action: () -> Unit) {
        worker.schedule { action() }
    }

    @Synchronized
    override fun dispose() {
        if (disposeStatus != DisposeStatus.NONE) {
            return
        }

        disposeStatus = DisposeStatus.DISPOSING

        // An already stopped replicator sends no further STOPPED change, so disposal must finish
        // here.
        if (replicator.status.activityLevel == AbstractReplicator.ActivityLevel.STOPPED) {
            SLog.i("CDS: CdsActiveReplication: replicator already stopped. Finishing dispose now.")

            finishDispose(null)
        } else {
            SLog.i("CDS: CdsActiveReplication: stopping replicator")
            replicator.stop()
        }
    }

    /**
     * Stays false while DISPOSING and turns true only after finishDispose.
     */
    override fun isDisposed(): Boolean {
        return disposeStatus == DisposeStatus.DISPOSED
    }
}
