/*
 * Maps a check request to a copy whose workflow field holds the given workflow, converted to its
 * CDM enum value.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckWorkflow
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.copy

private class WorkflowUpdater(
        private val workflow: CDMRecipientCheckWorkflow
) : (CDMRecipientCheckRequest) -> CDMRecipientCheckRequest by ({
    it.copy(workflow = workflow.asCDMEnumValue)
})
