package com.privario.spapi

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Byte-level bridge to the transport. Requests and responses are lists of byte arrays rather than
 * single buffers, so a payload may span several chunks. writeAttribute also passes the target
 * spapiId, and executeOperation's expectsResult flag tells whether a reply payload should be
 * awaited. Enable and disable notification requests carry the affected ids alongside the payload.
 * Incoming bytes handed to notify are republished through notifications, and onConnected and
 * onDisconnected report link state changes.
 */
interface SpapiProxy {
    /**
     * This function is used to dispatch notifications received from the proxy
     */
    val notifications: Observable<ByteArray>

    /**
     * This function is used by the proxy to notify us of events
     */
    fun notify(bytes: ByteArray)

    /**
     * Called when the proxy connects.
     */
    fun onConnected()

    /**
     * Called when the proxy disconnects.
     */
    fun onDisconnected()

    /**
     * Sends a read attribute request through the proxy.
     * @param bytes the request payload.
     */
    fun readAttribute(bytes: List<ByteArray>): Single<List<ByteArray>>

    /**
     * Sends a write attribute request through the proxy.
     * @param bytes the request payload.
     */
    fun writeAttribute(bytes: List<ByteArray>, spapiId: Int): Single<List<ByteArray>>

    /**
     * Sends an operation request through the proxy.
     */
    fun executeOperation(bytes: List<ByteArray>, expectsResult: Boolean): Single<List<ByteArray>>

    /**
     * Sends an enable notifications request through the proxy.
     * @param bytes the request payload.
     */
    fun enableNotificationsRequest(bytes: List<ByteArray>, spapiIds: List<Int>): Completable

    /**
     * Sends a disable notifications request through the proxy.
     * @param bytes the request payload.
     */
    fun disableNotificationsRequest(bytes: List<ByteArray>, spapiIds: List<Int>): Completable
}
