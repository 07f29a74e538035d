// Stand-in for the document database library (com.couchbase.lite): what a replicator replicates,
// with which server, how it authenticates, which documents it pushes and whether it keeps running.
package com.couchbase.lite;

public final class ReplicatorConfiguration {
    final Database database;
    final URLEndpoint target;
    SessionAuthenticator authenticator;
    ReplicationFilter pushFilter;
    private boolean continuous;

    public ReplicatorConfiguration(Database database, URLEndpoint target) {
        this.database = database;
        this.target = target;
    }

    ReplicatorConfiguration(ReplicatorConfiguration config) {
        this(config.database, config.target);
        authenticator = config.authenticator;
        pushFilter = config.pushFilter;
        continuous = config.continuous;
    }

    public ReplicatorConfiguration setAuthenticator(SessionAuthenticator authenticator) {
        this.authenticator = authenticator;
        return this;
    }

    public ReplicatorConfiguration setPushFilter(ReplicationFilter pushFilter) {
        this.pushFilter = pushFilter;
        return this;
    }

    public ReplicatorConfiguration setContinuous(boolean continuous) {
        this.continuous = continuous;
        return this;
    }

    public boolean isContinuous() {
        return continuous;
    }
}
