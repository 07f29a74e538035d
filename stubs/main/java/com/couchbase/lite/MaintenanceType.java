// Stand-in for the document database library (com.couchbase.lite): database maintenance tasks.
package com.couchbase.lite;

public enum MaintenanceType {
    COMPACT
}
