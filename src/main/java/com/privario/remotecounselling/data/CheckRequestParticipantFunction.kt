/*
 * Finds the recipient's conversation participant for loaded request data and hands the optional
 * result to ParticipantOptionFunction, returning one Completable for the whole step.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getRecipientParticipant

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class CheckRequestParticipantFunction(
    private val instance: CdsInstance,
    private val dao: CdsRemoteCounsellingDao
) : Function<CheckRequestCdmData, CompletableSource> {

    override fun apply(data: CheckRequestCdmData): CompletableSource {
        // The dao's atlasAccountDao serves the participant lookup, while the whole dao is
        // forwarded for later status and reload calls.
        return instance.getRecipientParticipant(
                        data,
            dao.atlasAccountDao
        )
            .flatMapCompletable(
                ParticipantOptionFunction(
                    instance,
                    data,
                    dao
                )
            )
    }
}
