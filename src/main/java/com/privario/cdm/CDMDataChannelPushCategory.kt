/*
 * Models the categories a data channel push can have, each tied to its wire string. toJson emits
 * that string, parse maps a string back, and fromJson turns a JSON value into a string before
 * parsing. writeReplace serialises a proxy built from the string and the type name.
 */
package com.privario.cdm

enum class CDMDataChannelPushCategory(val value: String): com.privario.cdm.CDMToJsonPrimitive {
	ALL("all"),
	ACCOUNT_MANAGEMENT("accountManagement"),
	REFERENCES("references"),
	RELATIONSHIPS("relationships"),
	CLINICAL_INSTRUCTION("clinicalInstruction"),
	CLINICAL_ACTIVITY("clinicalActivity"),
	CLINICIAN_DRIVEN_CLINICAL_ACTIVITY("clinicianDrivenClinicalActivity"),
	CLINICAL_ACCOUNT_MANAGEMENT("clinicalAccountManagement");

	/**
	 * Returns the CDM enum as a primitive value, i.e. a string
	 */
	override fun toJson(): String = value
    
    /**
     * Uses the serialisation proxy pattern.
     */
    override fun writeReplace(): Any = CDMSerialised(this.toJson(), "CDMDataChannelPushCategory")
    
    companion object {
		fun fromJson(json: Any): CDMEnumValue<CDMDataChannelPushCategory> = parse(json.tryGetAsString())

		@Suppress("unused")
		protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMDataChannelPushCategory> = fromJson(json)

		// Matching is exact and case-sensitive: "clinicalActivity" gives
		// RecognisedEnum(CLINICAL_ACTIVITY), while "ClinicalActivity" or any unlisted text is kept
		// in UnrecognisedEnum instead of being rejected.
		fun parse(s: String): CDMEnumValue<CDMDataChannelPushCategory> = when(s) {
				"clinicianDrivenClinicalActivity" -> RecognisedEnum(CLINICIAN_DRIVEN_CLINICAL_ACTIVITY)
				"clinicalActivity" -> RecognisedEnum(CLINICAL_ACTIVITY)
				"clinicalInstruction" -> RecognisedEnum(CLINICAL_INSTRUCTION)
				"all" -> RecognisedEnum(ALL)
				"relationships" -> RecognisedEnum(RELATIONSHIPS)
				"accountManagement" -> RecognisedEnum(ACCOUNT_MANAGEMENT)
				"references" -> RecognisedEnum(REFERENCES)
				"clinicalAccountManagement" -> RecognisedEnum(CLINICAL_ACCOUNT_MANAGEMENT)
				else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
			}
        
        // Required for java.io.Serializable
        private const val serialVersionUID = 1L
    }
}
