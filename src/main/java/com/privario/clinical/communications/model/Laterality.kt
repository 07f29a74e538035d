/*
 * Lists the three laterality values a device can report. Gson reads and writes each one as the
 * lowercase string in its SerializedName.
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * A device's laterality.
 */
@Documentation(description = "A device's laterality.")
public enum class Laterality {
    @SerializedName("unilateral")
    UNILATERAL,

    @SerializedName("bilateral")
    BILATERAL,

    @SerializedName("bimodal")
    BIMODAL,
}
