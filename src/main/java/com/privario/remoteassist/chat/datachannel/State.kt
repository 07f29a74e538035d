/*
 * Lists the states a data-channel connection reports, each tagged with the connectionId it belongs
 * to, including failure, reconnect, queued and dropped-message cases.
 */
package com.privario.remoteassist.chat.datachannel

sealed class State {
    abstract val connectionId: Int

    data class Created(override val connectionId: Int) : State()
    data class OtherPeerReady(override val connectionId: Int) : State()
    data class OtherPeerIsDone(override val connectionId: Int) : State()
    data class Failure(override val connectionId: Int, val source: Throwable) : State()
    data class ScheduledReconnect(override val connectionId: Int) : State()
    data class Reconnecting(override val connectionId: Int) : State()
    data class MessageQueued(override val connectionId: Int) : State()
    /**
     * Unlike the others, this is a plain class, so two instances are equal only when they are the
     * same object.
     */
    class MessageDropped(override val connectionId: Int, val message: Any) : State()
    data class Closed(override val connectionId: Int) : State()
}
