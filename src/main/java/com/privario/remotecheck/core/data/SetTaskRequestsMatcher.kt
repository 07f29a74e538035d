/*
 * Predicate that accepts a check request only when its id equals the checkRequestId given at
 * construction.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier

private class SetTaskRequestsMatcher(
        private val checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>
) : (CDMRecipientCheckRequest) -> Boolean by ({
    it.id == checkRequestId
})
