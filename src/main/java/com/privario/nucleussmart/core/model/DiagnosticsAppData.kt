/*
 * Carries install, app and form details, which Gson writes under the snake_case keys named in each
 * SerializedName.
 */
package com.privario.nucleussmart.core.model

import com.google.gson.annotations.SerializedName

/**
 * Only the three form fields are nullable; installId, appVersion and atlasBaseUrl must always be
 * given.
 */
data class DiagnosticsAppData(
    @SerializedName("install_id") val installId: String,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("atlas_base_url") val atlasBaseUrl: String,
    @SerializedName("form_name") val formName: String?,
    @SerializedName("form_other_information") val formOtherInformation: String?,
    @SerializedName("component") val component: String?,
)
