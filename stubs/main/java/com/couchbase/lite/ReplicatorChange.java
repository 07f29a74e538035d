// Stand-in for the document database library (com.couchbase.lite): a replicator's new status.
package com.couchbase.lite;

public final class ReplicatorChange {
    private final Replicator replicator;
    private final AbstractReplicator.Status status;

    ReplicatorChange(Replicator replicator, AbstractReplicator.Status status) {
        this.replicator = replicator;
        this.status = status;
    }

    public Replicator getReplicator() {
        return replicator;
    }

    public AbstractReplicator.Status getStatus() {
        return status;
    }
}
