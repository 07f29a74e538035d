/*
 * Lists the data categories for the pull direction, each carrying its JSON string value, with
 * DIRECTION_KEY holding "pull".
 */
package com.privario.cdm

enum class CDMPullCategory(val value: String)
{
    ALL("all"),
    ACCOUNT_MANAGEMENT("accountManagement"),
    CLINICAL_INSTRUCTION("clinicalInstruction"),
    PUBLIC("public"),
    REMOTE_CARE_PROGRAM("remoteCareProgram"),
    FEATURE_CONFIG_DATA("featureConfigData"),
    COUNTRY_DATA("countryData");
    companion object
    {
        const val DIRECTION_KEY: String = "pull"
    }
}
