/*
 * Lists the firmware build types. Gson writes each constant as its SerializedName string; for
 * example, EMC_BUILD becomes "emc_build".
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * The firmware version build type. This is based directly on the SPAPI enum type. 
 */
@Documentation(description = """
The firmware version build type. This is based directly on the SPAPI enum type. 
""")
/**
 * Renaming a constant leaves the JSON unchanged, but editing one of the SerializedName strings
 * changes the value on the wire.
 */
enum class FirmwareVersionBuildType {
    @SerializedName("development") DEVELOPMENT,
    @SerializedName("standard_clinical_release")STANDARD_CLINICAL_RELEASE,
    @SerializedName("emc_build")EMC_BUILD,
    @SerializedName("test_build")TEST_BUILD,
    @SerializedName("experimental_clinical_release")EXPERIMENTAL_CLINICAL_RELEASE,
    @SerializedName("hand_prosthesis")HAND_PROSTHESIS,
    @SerializedName("fast_clinical_release")FAST_CLINICAL_RELEASE;
}
