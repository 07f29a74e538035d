package com.privario.remoteassist.chat.datachannel


/**
 * Represents the connection state with the Clinical Backend in the Data Channel.
 */
sealed class ConnectionState {

    /**
     * We are connected to the Clinical Backend and the client is connected with a clinician as well.
     */
    val isConnectedWithClinician: Boolean
        // More than one peer is required because the app itself counts as one; Connected(1, id)
        // means only the app is present.
        get() = this is Connected && this.connectedPeers > 1

    /**
     * We are connected to the Clinical Backend.
     * @param connectedPeers The connected peers with Clinical Backend currently (one for the app, one for the clinician).
     * @param connectionId The connection ID of the last connected peer.
     */
    data class Connected(val connectedPeers: Int, val connectionId: Int) : ConnectionState()

    /**
     * We are disconnected from the Clinical Backend.
     */
    object Disconnected : ConnectionState()

    companion object {
        /**
         * Always reports one peer, so isConnectedWithClinician returns false for the result.
         */
        fun connectedWithAtlas(connectionId: Int): Connected =
            Connected(1, connectionId)
    }

}
