/*
 * Predicate that accepts a task request when its owned id appears in the given refRequestedTasks
 * list, so an empty list matches nothing.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cds.ownedId

private class RequestedTaskMatcher(
        private val refRequestedTasks: List<CDMOwnedIdentifier<CDMRecipientTaskRequest>>
) : (CDMRecipientTaskRequest) -> Boolean by ({
    refRequestedTasks.contains(it.ownedId)
})
