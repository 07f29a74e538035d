/*
 * Names the two sides a device can sit on, which Gson maps to the strings "left" and "right".
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * A device's locus.
 */
@Documentation(description = "A device's locus.")
public enum class Locus {
    @SerializedName("left")
    LEFT,

    @SerializedName("right")
    RIGHT,
}
