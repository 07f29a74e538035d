/*
 * Bundles the two root identifiers that tie an activity to its recipient check and task, the owned
 * task identifier, and a flag for the final activity.
 */
package com.privario.remotecheck.core.model

import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRootIdentifier

data class ActivityInfo(
    val checkId: CDMRootIdentifier<CDMRecipientCheckRequest>,
    val taskId: CDMRootIdentifier<CDMRecipientTaskRequest>,
    val ownedTaskId: CDMOwnedIdentifier<CDMRecipientTaskRequest>,
    val isFinalActivity: Boolean,
)
