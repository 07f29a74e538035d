/*
 * Predicate matching check responses whose id equals that of the response given at construction.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMRecipientCheckResponse

private class ModifyCheckResponseMatcher(
        private val checkResponse: CDMRecipientCheckResponse
) : (CDMRecipientCheckResponse) -> Boolean by ({
    it.id == checkResponse.id
})
