package com.privario.spapi

import com.privario.spapi.entity.EntityReference
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SpapiId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Internal request surface for one SPAPI client. Interceptors implement it too, so a call may pass
 * through a chain of providers before reaching the device. Lifecycle callbacks (connect,
 * disconnect, security mask change) let each provider reset or adjust state; requests return Rx
 * types and do nothing until subscribed. The first enableOrDisableNotifications overload returns
 * nothing and takes the flag as raw bytes, while the second takes a Boolean and the list of
 * affected ids and reports completion. notify pushes incoming raw attribute updates into the
 * provider, which notifyAttribute subscribers then observe.
 */
interface SpapiProvider {
    /**
     * Callback used to notify provider we have disconnected
     */
    fun onDisconnect()

    /**
     * Callback used to notify provider we have connected
     */
    fun onConnect()

    /**
     * Callback used to notify provider when the security mask has changed
     */
    fun onSecurityMaskChange(securityMask: SecurityMaskVal)

    /**
     * Request to read an attribute from the provider
     * @param attribute the attribute to read
     */
    fun readAttribute(attribute: EntityReference): Single<ByteArray>

    /**
     * Request to write an attribute to the provider
     * @param attribute the attribute to write
     * @param value the value to write
     */
    fun writeAttribute(attribute: EntityReference, value: ByteArray): Completable

    /**
     * Request to execute the operation with the provider
     * @param operation the operation instance
     * @param value the value to use for the command execution
     */
    fun executeOperation(operation: EntityReference, value: ByteArray?): Completable

    /**
     * Request to execute the operation with the provider
     * @param operation the operation instance
     * @param value the value to use for the command execution
     */
    fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray>

    /**
     * Request to enable/disable notifications with the provider
     * @param attribute the attribute to enable/disable
     * @param value the shouldEnable flag to use
     */
    fun enableOrDisableNotifications(attribute: SpapiId, value: ByteArray)

    /**
     * Request to enable/disable notifications with the provider
     * @param attribute the attribute to enable/disable
     * @param spapiIds the ids of the affected attributes
     * @param enable the shouldEnable flag to use
     */
    fun enableOrDisableNotifications(attribute: EntityReference, spapiIds: List<Int>, enable: Boolean): Completable

    /**
     * Request to notify the client when attribute changes
     * @param attribute the attribute to notify about
     */
    fun notifyAttribute(attribute: EntityReference): Observable<ByteArray>

    /**
     * Notify the provider of an attribute update
     * @param spapiId the entityId of the affected attribute
     * @param value a byte array representing the updated attribute in raw form
     */
    fun notify(spapiId: SpapiId, value: ByteArray)
}
