/*
 * Firmware build types, each serialized by Gson under its lowercase snake_case name.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName values form the JSON; renaming a constant keeps the JSON unchanged, while
 * editing an annotation changes it.
 */
@SuppressWarnings("MagicNumber")
enum class SpapiFirmwareVersionBuildType {
    @SerializedName("development")
    DEVELOPMENT,

    @SerializedName("standard_clinical_release")
    STANDARD_CLINICAL_RELEASE,

    @SerializedName("emc_build")
    EMC_BUILD,

    @SerializedName("test_build")
    TEST_BUILD,

    @SerializedName("experimental_clinical_release")
    EXPERIMENTAL_CLINICAL_RELEASE,

    @SerializedName("hand_prosthesis")
    HAND_PROSTHESIS,

    @SerializedName("fast_clinical_release")
    FAST_CLINICAL_RELEASE
}
