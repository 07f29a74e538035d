package com.privario.spapi

import com.privario.spapi.entity.EntityReference
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SpapiId

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Base [SpapiInterceptor] that essentially forwards all calls to the [chainedInterceptor]. An interceptor can
 * inspect the parameters and fail calls or make any other modifications. Consult the interface documentation for
 * specific details regarding how to implement successfully.
 *
 * To build a chain of interceptors, call [chain] with the next interceptor in the chain.
 */
open class BaseInterceptor : SpapiInterceptor {

    /**
     * Defaults to an empty string until it is assigned.
     */
    var name = ""

    /**
     * Must be set through chain before any call is made; otherwise every forwarding method throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chainedInterceptor: SpapiInterceptor

    /**
     * Replaces any previously chained interceptor, since each interceptor forwards to exactly one
     * next link.
     */
    override fun chain(interceptor: SpapiInterceptor) {

        chainedInterceptor = interceptor
    }

    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {

        return chainedInterceptor.readAttribute(attribute)
    }

    override fun writeAttribute(attribute: EntityReference, value: ByteArray): Completable {

        return chainedInterceptor.writeAttribute(attribute, value)
    }

    override fun executeOperation(operation: EntityReference, value: ByteArray?): Completable {

        return chainedInterceptor.executeOperation(operation, value)
    }

    override fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray> {

        return chainedInterceptor.executeOperationWithReturnValue(operation, value)
    }

    override fun notifyAttribute(attribute: EntityReference): Observable<ByteArray> {

        return chainedInterceptor.notifyAttribute(attribute)
    }

    override fun enableOrDisableNotifications(entityReference: EntityReference, spapiIds: List<Int>, enable: Boolean): Completable {

        return chainedInterceptor.enableOrDisableNotifications(entityReference, spapiIds, enable)
    }

    override fun enableOrDisableNotifications(attribute: SpapiId, value: ByteArray) {

        chainedInterceptor.enableOrDisableNotifications(attribute, value)
    }

    override fun notify(spapiId: SpapiId, value: ByteArray) {

        chainedInterceptor.notify(spapiId, value)
    }

    override fun onConnect() {

        chainedInterceptor.onConnect()
    }

    override fun onDisconnect() {

        chainedInterceptor.onDisconnect()
    }

    override fun onSecurityMaskChange(securityMask: SecurityMaskVal) {

        chainedInterceptor.onSecurityMaskChange(securityMask)
    }
}
