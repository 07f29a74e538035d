package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * Stateless, so one shared object serves every call.
 */
internal object FirstCheckRequestId : Function<List<CDMRecipientCheckRequest>, MaybeSource<CDMRootIdentifier<CDMRecipientCheckRequest>>> {

    override fun apply(currentRequests: List<CDMRecipientCheckRequest>): MaybeSource<CDMRootIdentifier<CDMRecipientCheckRequest>> {
        // take the id of the first current check request, or complete empty if there is none
        val maybeCheckRequest = currentRequests
                .firstOrNull()
                ?.id?.let { checkRequestId ->

            Maybe.just(checkRequestId)

        } ?: Maybe.empty()

        // An empty list or a first request with a null id both give Maybe.empty, never an error.
        return maybeCheckRequest
    }
}
