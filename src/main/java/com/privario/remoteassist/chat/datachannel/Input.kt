/*
 * Lists the inputs a data channel connection can receive, each tagged with its connection id.
 * Because the class is sealed, a when over Input can cover every case without an else branch.
 */
package com.privario.remoteassist.chat.datachannel

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal sealed class Input(val connectionId: Int) {
    internal class Create(connectionId: Int, val credentials: DataChannelCredentials) : Input(connectionId)
    internal class Reconnect(connectionId: Int, val credentials: DataChannelCredentials) : Input(connectionId)
    internal class OtherPeerReady(connectionId: Int) : Input(connectionId)
    internal class OtherPeerIsDone(connectionId: Int) : Input(connectionId)
    internal class SendMessage(connectionId: Int, val message: Any) : Input(connectionId)
    internal class KeepAlive(connectionId: Int, val seconds: Int) : Input(connectionId)
    /**
     * A failure keeps both the credentials in use and the Throwable that caused it.
     */
    internal class Failure(connectionId: Int, val credentials: DataChannelCredentials, val source: Throwable) : Input(connectionId)
    internal class Close(connectionId: Int) : Input(connectionId)
}
