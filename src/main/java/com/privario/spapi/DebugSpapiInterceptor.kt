/*
 * Fails selected SPAPI calls on demand: before forwarding a read, write or operation, it looks up
 * an enabled error for this client and entity id in the preferences store and, if one is found,
 * fails with SpapiException. initialize must be called first to set the client id, as the debug
 * factory does right after construction.
 */
package com.privario.spapi

import com.privario.common.util.SLog
import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.spapi.entity.EntityReference
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class DebugSpapiInterceptor(private val spapiPreferencesDao: SpapiPreferencesDao) : BaseInterceptor() {

    private var spapiPreferencesId: String = ""

    /**
     * The lookup runs on the IO scheduler; an empty lookup logs the run and completes, while an
     * emitted error is logged and becomes the failure. Ids print as four hex digits, e.g. 26 as
     * 0x001a.
     */
    private fun insertError(spapiId: Int, operation: String): Completable =
            spapiPreferencesDao.getEnabledSpapiErr(spapiPreferencesId, spapiId)
                    .subscribeOn(Schedulers.io())
                    .doOnComplete { SLog.d("Run SPAPI $operation, SPAPI id: 0x%04x", spapiId) }
                    .flatMapCompletable {
                        SLog.e("Force SPAPI error into $operation, SPAPI id: 0x%04x, error: %s", spapiId, it)
                        Completable.error(SpapiException(it))
                    }

    /**
     * The chained method is called while the stream is built, but its result is subscribed only
     * after the check completes.
     */
    override fun executeOperation(operation: EntityReference, value: ByteArray?): Completable =
            insertError(operation.id, "executeOperation")
                    .andThen(chainedInterceptor.executeOperation(operation, value))

    override fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray> =
            insertError(operation.id, "executeOperationWithReturnValue")
                    .andThen(chainedInterceptor.executeOperationWithReturnValue(operation, value))

    fun initialize(spapiClientId: String) {
        spapiPreferencesId = spapiClientId
    }

    override fun readAttribute(attribute: EntityReference): Single<ByteArray> =
            insertError(attribute.id, "readAttribute")
                    .andThen(chainedInterceptor.readAttribute(attribute))

    override fun writeAttribute(attribute: EntityReference, value: ByteArray): Completable =
            insertError(attribute.id, "writeAttribute")
                    .andThen(chainedInterceptor.writeAttribute(attribute, value))
}
