/*
 * Resolves a MegaPerson to the identifier of one of its current check requests, for use in a
 * flatMap after getMegaPerson.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.cds.MegaPerson
import com.privario.cds.getCurrentRequests
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class CurrentCheckRequestIdMapper(
        private val instance: CdsInstance
) : Function<MegaPerson, MaybeSource<out CDMRootIdentifier<CDMRecipientCheckRequest>>> {

    override fun apply(megaPerson: MegaPerson): MaybeSource<out CDMRootIdentifier<CDMRecipientCheckRequest>> {
        // FirstCheckRequestId takes the first request's id and completes empty when the list is
        // empty or that request has no id.
        return megaPerson.getCurrentRequests(instance)
                .flatMapMaybe(FirstCheckRequestId)
    }
}
