package com.privario.cds

import com.couchbase.lite.AbstractReplicator
import com.couchbase.lite.ReplicatorChange
import java.util.Date

/**
 * Handle changes to the replicator, dispatching changes through the appropriate rx subjects.
 */
internal class ReplicatorChangeHandler(
    private val instance: CdsInstance,
    private val replicationStats: List<CdsReplicationStatistic>
) : (ReplicatorChange) -> Unit {

    /**
     * Every change is sent to the status subject first, whatever its activity level.
     */
    override fun invoke(change: ReplicatorChange) {
        // Dispatch all replication status change events to any subscribers
        instance.replicatorStatusSubject.onNext(CdsInstance.replicationState(change.status))
        when (change.status.activityLevel) {
            // Offline, stopped and idle all count as a finished pass, so the last-replication
            // subject may fire many times in one session, stamped with the current time.
            AbstractReplicator.ActivityLevel.OFFLINE, AbstractReplicator.ActivityLevel.STOPPED, AbstractReplicator.ActivityLevel.IDLE -> {
                // Notify the last replication subject that replication has completed
                val replicationResult = CdsReplication(Date().time, replicationStats)
                // The same statistics list instance goes with every emission.
                instance.lastReplicationSubject.onNext(replicationResult)
            }
            else -> Unit
        }
    }
}
