// Stand-in for the document database library (com.couchbase.lite): the status that a replicator
// reports: its activity, its progress in documents and the error that stopped it.
package com.couchbase.lite;

/**
 * Unlike the library's class, this stub declares no replicator behaviour such as start, stop or
 * getStatus; it only holds the status types.
 */
public abstract class AbstractReplicator {
    public enum ActivityLevel {
        STOPPED,
        OFFLINE,
        CONNECTING,
        IDLE,
        BUSY
    }

    public static final class Progress {
        private final long completed;
        private final long total;

        Progress(long completed, long total) {
            this.completed = completed;
            this.total = total;
        }

        public long getCompleted() {
            return completed;
        }

        public long getTotal() {
            return total;
        }
    }

    public static final class Status {
        private final ActivityLevel activityLevel;
        private final Progress progress;
        private final CouchbaseLiteException error;

        Status(ActivityLevel activityLevel, Progress progress, CouchbaseLiteException error) {
            this.activityLevel = activityLevel;
            this.progress = progress;
            this.error = error;
        }

        public ActivityLevel getActivityLevel() {
            return activityLevel;
        }

        public Progress getProgress() {
            return progress;
        }

        public CouchbaseLiteException getError() {
            return error;
        }
    }
}
