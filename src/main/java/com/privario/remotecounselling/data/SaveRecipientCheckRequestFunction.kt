/*
 * Adapts a pair of a recipient check request and a person identifier into a CheckRequestCdmData
 * lookup on the held CdsInstance; SaveRecipientMessageRequestFunction uses it before handing the
 * data on.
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

internal class SaveRecipientCheckRequestFunction(
    private val instance: CdsInstance
) : Function<Pair<CDMRecipientCheckRequest, CDMRootIdentifier<CDMPerson>>, MaybeSource<out CheckRequestCdmData>> {

    override fun apply(checkRequestPersonId: Pair<CDMRecipientCheckRequest, CDMRootIdentifier<CDMPerson>>): MaybeSource<out CheckRequestCdmData> {
        // The pair's first element goes in as the check request and its second as the person
        // identifier.
        return instance.getCheckRequestCdmData(
                        checkRequestPersonId.first,
            checkRequestPersonId.second
        )
    }
}
