/*
 * Lists the three connection states. Gson writes and reads each one by its lowercase serialized
 * name.
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * A device's connection status.
 */
@Documentation(description = "A device's connection status.")
public enum class ConnectionStatus {
    @SerializedName("connected")
    CONNECTED,

    @SerializedName("disconnected")
    DISCONNECTED,

    @SerializedName("connecting")
    CONNECTING,
}
