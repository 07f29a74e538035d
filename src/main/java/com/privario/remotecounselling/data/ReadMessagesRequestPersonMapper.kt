/*
 * Splits a check request and person identifier pair and resolves that request's CDM data on the
 * stored instance. It is the second step of the read-messages chain and does the same lookup as
 * CheckRequestPersonMapper.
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

internal class ReadMessagesRequestPersonMapper(
        private val instance: CdsInstance
) : Function<Pair<CDMRecipientCheckRequest, CDMRootIdentifier<out CDMPerson>>, MaybeSource<out CheckRequestCdmData>> {

    override fun apply(checkRequestPersonId: Pair<CDMRecipientCheckRequest, CDMRootIdentifier<out CDMPerson>>): MaybeSource<out CheckRequestCdmData> {
        // Destructures positionally: the request comes first and the person identifier second, the
        // order getCheckRequestCdmData takes them in.
        val (request, identifier) = checkRequestPersonId
        return instance.getCheckRequestCdmData(request, identifier)
    }
}
