/*
 * Turns a check request paired with a person identifier into that request's CDM data. It is the
 * second step of the conversation status chain, after getRequestWithPersonId, and it only splits
 * the pair and passes both parts to getCheckRequestCdmData on the stored instance.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getCheckRequestCdmData
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import kotlin.Pair

internal class CheckRequestPersonMapper(
        private val instance: CdsInstance
) : Function<Pair<CDMRecipientCheckRequest, CDMRootIdentifier<out CDMPerson>>, MaybeSource<out CheckRequestCdmData>> {

    override fun apply(checkRequestPersonId: Pair<CDMRecipientCheckRequest, CDMRootIdentifier<out CDMPerson>>): MaybeSource<out CheckRequestCdmData> {
        // Destructures the pair positionally: the first part is the request, the second the person
        // identifier.
        val (request, identifier) = checkRequestPersonId
        return instance.getCheckRequestCdmData(request, identifier)
    }
}
