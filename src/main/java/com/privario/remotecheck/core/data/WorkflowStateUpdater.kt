/*
 * Maps a check state to a copy whose state field holds the given workflow state, converted to its
 * CDM enum value.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.copy

private class WorkflowStateUpdater(
        private val state: CDMRecipientCheckWorkflowState
) : (CDMRecipientCheckState) -> CDMRecipientCheckState by ({
    it.copy(state = state.asCDMEnumValue)
})
