package com.privario.remoteassist.chat.devices

import com.privario.clinical.communications.model.UsageState
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.Error
import com.privario.remoteassist.chat.model.DataChannelProcessMessageCapable
import com.privario.sabretooth.model.Locus
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Bridges device traffic and the data channel. Results come out through getResultsObservable and
 * are keyed by connectionId, so a reply can be routed back to the peer whose message caused it.
 * The error hooks default to declining every error, so implementations receive errors only if they
 * override them.
 */
interface DeviceSpapiMessagesServer : DataChannelProcessMessageCapable {

    /**
     * holds the results from the DeviceMessagesServer
     */
    sealed class MessageServerResult(val connectionId : Int) {
        /**
         * this holds a message that should be sent to a remote peer
         */
        class SendableResult(connectionId : Int, val message : BaseType) : MessageServerResult(connectionId)

        /**
         * this holds an array of updated device states that should be sent to a local server
         */
        class ConsumableResult(connectionId : Int, val deviceStates : Array<CurrentDeviceState>) : MessageServerResult(connectionId)
    }

    /**
     * The State of the current device
     */
    data class CurrentDeviceState(
            val locus : Locus,
            val deviceId : String,
            val deviceSessionId : String,
            val usageState : UsageState)

    /**
     * Method for releasing any device connections
     * this is usually required following an end session event to free any
     * cancel blocking device connections that were used in remote assistance
     */
    fun releaseDevices()

    /**
     * gets the device events observable
     *
     * @return the device messages observable
     */
    val resultsObservable: Observable<MessageServerResult>

    /**
     * perform any once only actions that need to occur before the server is started
     */
    fun start()

    /**
     * stops the server
     */
    fun stop()

    /**
     * this is called to push a message to any connected devices
     *
     * @param connectionId the remote peer that this message came from
     * @param message the message to push
     */
    fun consumeMessage(connectionId : Int, message : BaseType)

    /**
     * Default implementation does nothing, however clients can intercept device
     * error messages by setting appropriate decoders.
     *
     * @see [DataChannelProcessMessageCapable.canHandleError].
     */
    override fun canHandleError(error : Error) : Single<Boolean> = Single.just(false)

    /**
     * Default implementation does nothing, however clients can intercept device
     * error messages by setting appropriate decoders.
     *
     * @see [DataChannelProcessMessageCapable.consumeError].
     */
    override fun consumeError(error: Error) { }

}
