/*
 * Final read-messages step: it turns resolved check request data into a Completable produced by
 * ReadMessagesCompletable, bound to the caller's subject.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.utils.CheckRequestCdmData
import io.reactivex.Completable
import io.reactivex.functions.Function
import io.reactivex.subjects.ReplaySubject

/**
 * Reads the messages for the resolved CDM data and passes bindToSubject through unchanged.
 */
internal class ReadMessagesCompletableMapper<T>(
        private val instance: CdsInstance,
        private val dao: CdsRemoteCounsellingDao,
        private val bindToSubject: ReplaySubject<T>
) : Function<CheckRequestCdmData, Completable> {

    /**
     * Because of erasure, T is cast to ReplaySubject<Message> unchecked to fit
     * ReadMessagesCompletable, and Completable.wrap adapts the returned source.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(data: CheckRequestCdmData): Completable =
            Completable.wrap(ReadMessagesCompletable(instance, dao, bindToSubject as ReplaySubject<Message>).apply(data))
}
