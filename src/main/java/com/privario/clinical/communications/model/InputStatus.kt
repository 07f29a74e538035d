/*
 * Lists the user's chat input states, which Gson writes as the strings "idle" and "typing".
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * Used to indicate the user's input status.
 */
@Documentation(description = "Used to indicate the user's input status.")
enum class InputStatus {
    @SerializedName("idle") IDLE,
    @SerializedName("typing") TYPING
}
