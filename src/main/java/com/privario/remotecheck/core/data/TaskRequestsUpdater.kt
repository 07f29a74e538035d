/*
 * Maps a check request to a copy whose refRequestedTasks is replaced, not extended, by the owned
 * ids of the given requests, kept in order.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.copy
import com.privario.cds.ownedId

private class TaskRequestsUpdater(
        private val requests: List<CDMRecipientTaskRequest>
) : (CDMRecipientCheckRequest) -> CDMRecipientCheckRequest by ({
    it.copy(refRequestedTasks = requests.map { request -> request.ownedId })
})
