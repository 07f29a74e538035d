/*
 * Lists the data categories for the push direction, each with its JSON string value. Its constants
 * are separate from CDMPullCategory's, even where the names match.
 */
package com.privario.cdm

enum class CDMPushCategory(val value: String)
{
    ALL("all"),
    ACCOUNT_MANAGEMENT("accountManagement"),
    REFERENCES("references"),
    RELATIONSHIPS("relationships"),
    CLINICAL_INSTRUCTION("clinicalInstruction"),
    CLINICIAN_DRIVEN_CLINICAL_ACTIVITY("clinicianDrivenClinicalActivity"),
    CLINICAL_ACTIVITY("clinicalActivity"),
    CLINICAL_ACCOUNT_MANAGEMENT("clinicalAccountManagement");

    companion object
    {
        const val DIRECTION_KEY: String = "push"
    }
}
