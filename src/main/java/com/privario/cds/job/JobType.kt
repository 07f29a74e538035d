package com.privario.cds.job

import com.privario.sabretooth.service.ServiceJobSubTaskId

/**
 * A mechanism for specifying [ServiceJobSubTaskId]s, derived from the enum ordinal.
 */
internal enum class JobType(val description: String) {
    ONE_TIME("One-time"),
    REPEATING("Repeating");

    /**
     * The id follows declaration order, so reordering or inserting constants changes the ids of
     * existing jobs.
     */
    val taskId = ServiceJobSubTaskId(ordinal)
}
