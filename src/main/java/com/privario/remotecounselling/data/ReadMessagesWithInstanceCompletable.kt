/*
 * Runs the read-messages chain for one check request id on a given CdsInstance. It loads the
 * request with its person id, ReadMessagesRequestPersonMapper resolves the CDM data, and
 * ReadMessagesCompletableMapper turns that data into a Completable bound to bindToSubject.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.getRequestWithPersonId
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import io.reactivex.subjects.ReplaySubject

class ReadMessagesWithInstanceCompletable<T>(
        private val checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>,
        private val dao: CdsRemoteCounsellingDao,
        private val bindToSubject: ReplaySubject<T>
) : Function<CdsInstance, CompletableSource> {

    override fun apply(instance: CdsInstance): CompletableSource {
        // flatMapCompletable ends the chain as a Completable.
        return instance.getRequestWithPersonId(checkRequestId)
                .flatMap(ReadMessagesRequestPersonMapper(instance))
                .flatMapCompletable(ReadMessagesCompletableMapper(instance, dao, bindToSubject))
    }
}
