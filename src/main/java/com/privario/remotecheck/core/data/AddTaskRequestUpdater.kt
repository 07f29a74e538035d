/*
 * Maps a check request to a copy with the task request's owned id appended to refRequestedTasks, a
 * null list counting as empty.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.copy
import com.privario.cds.ownedId

private class AddTaskRequestUpdater(
        private val taskRequest: CDMRecipientTaskRequest
) : (CDMRecipientCheckRequest) -> CDMRecipientCheckRequest by ({
    it.copy(refRequestedTasks = it.refRequestedTasks.orEmpty().toMutableList().apply {
        add(taskRequest.ownedId)
    })
})
