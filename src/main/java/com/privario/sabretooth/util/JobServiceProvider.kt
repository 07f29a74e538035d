/*
 * Supplies the BaseJobService subclass to run and a lookup for job ids.
 */
package com.privario.sabretooth.util

import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob

/**
 * Provides the JobService implementation.
 */
interface JobServiceProvider<S : BaseJobService> {

    /**
     * Returns the JobService implementation.
     */
    val jobServiceClass: Class<S>

    /**
     * Maps a ServiceJob class plus a sub-task id to its ServiceJobId.
     */
    fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId): ServiceJobId
}
