/*
 * Ends an interceptor chain by passing each call except chain straight to the SpapiProvider given
 * at construction, and returns the provider's Completable, Single or Observable unchanged. chain
 * ignores its argument, so nothing can be linked after this interceptor and it has to sit last. It
 * keeps no state of its own beyond the provider reference. Because the class is open, a subclass
 * can override single calls and still inherit the delegation for the rest.
 */
package com.privario.spapi

import com.privario.spapi.entity.EntityReference
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SpapiId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

internal open class RootInterceptor(private val spapiProvider: SpapiProvider) : SpapiInterceptor {
    /**
     * The given interceptor is dropped, so no interceptor placed after this one ever receives
     * calls.
     */
    override fun chain(interceptor: SpapiInterceptor) {
        // do nothing
    }

    override fun writeAttribute(
        attribute: EntityReference,
        value: ByteArray
    ): Completable {
        return spapiProvider.writeAttribute(attribute, value)
    }

    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {
        return spapiProvider.readAttribute(attribute)
    }

    override fun enableOrDisableNotifications(
        entityReference: EntityReference,
        spapiIds: List<Int>,
        enable: Boolean
    ): Completable {
        return spapiProvider.enableOrDisableNotifications(
            entityReference,
            spapiIds,
            enable
        )
    }

    /**
     * This overload takes a SpapiId and a raw value and returns Unit, unlike the reactive overload
     * above.
     */
    override fun enableOrDisableNotifications(
        attribute: SpapiId,
        value: ByteArray
    ) {
        spapiProvider.enableOrDisableNotifications(attribute, value)
    }

    override fun notifyAttribute(attribute: EntityReference): Observable<ByteArray> {
        return spapiProvider.notifyAttribute(attribute)
    }

    /**
     * A null value is handed to the provider as is.
     */
    override fun executeOperation(
        operation: EntityReference,
        value: ByteArray?
    ): Completable {
        return spapiProvider.executeOperation(operation, value)
    }

    override fun executeOperationWithReturnValue(
        operation: EntityReference,
        value: ByteArray?
    ): Single<ByteArray> {
        return spapiProvider.executeOperationWithReturnValue(operation, value)
    }

    override fun notify(spapiId: SpapiId, value: ByteArray) {
        spapiProvider.notify(spapiId, value)
    }

    override fun onConnect() {
        spapiProvider.onConnect()
    }

    override fun onDisconnect() {
        spapiProvider.onDisconnect()
    }

    override fun onSecurityMaskChange(securityMask: SecurityMaskVal) {
        spapiProvider.onSecurityMaskChange(securityMask)
    }
}
