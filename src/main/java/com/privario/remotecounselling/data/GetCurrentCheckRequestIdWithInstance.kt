/*
 * Finds the current check request id on a given CdsInstance by loading its MegaPerson and passing
 * it to CurrentCheckRequestIdMapper.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.cds.getMegaPerson
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

class GetCurrentCheckRequestIdWithInstance :
        Function<CdsInstance, MaybeSource<CDMRootIdentifier<CDMRecipientCheckRequest>>> {

    override fun apply(instance: CdsInstance): MaybeSource<CDMRootIdentifier<CDMRecipientCheckRequest>> {
        // This flatMap runs only when getMegaPerson emits a person.
        return instance.getMegaPerson()
                .flatMap(CurrentCheckRequestIdMapper(instance))
    }
}
