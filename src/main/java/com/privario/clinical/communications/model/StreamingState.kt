/*
 * Gives a device's streaming state as enabled, disabled or unknown. Gson maps each constant to its
 * lowercase string, and UNKNOWN covers a state that is not known.
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * A device's streaming state if known.
 */
@Documentation(description = "A device's streaming state if known.")
public enum class StreamingState {
    @SerializedName("enabled")
    ENABLED,

    @SerializedName("disabled")
    DISABLED,

    @SerializedName("unknown")
    UNKNOWN,
}
