/*
 * Lists the clinical photo views, each tied to the JSON string it is stored as. parse turns a
 * string back into a RecognisedEnum, or wraps an unknown string in UnrecognisedEnum.
 */
package com.privario.cdm

enum class CDMClinicalPhotoView(val value: String) : CDMToJsonPrimitive {
    IMPLANT_SITE("implantSite"),
    POSTERIOR("posterior"),
    LATERAL("lateral"),
    ANTERIOR("anterior");

    override fun toJson() = value

    companion object {

        @JvmStatic
        private val serialVersionUID: Long = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMClinicalPhotoView> {
            return parse(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMClinicalPhotoView> {
            return fromJson(json)
        }

        fun parse(s: String): CDMEnumValue<CDMClinicalPhotoView> {
            // Matching is exact and case-sensitive, so "Lateral" yields UnrecognisedEnum holding
            // "Lateral".
            return when (s) {
                "implantSite" -> RecognisedEnum(IMPLANT_SITE)
                "posterior" -> RecognisedEnum(POSTERIOR)
                "lateral" -> RecognisedEnum(LATERAL)
                "anterior" -> RecognisedEnum(ANTERIOR)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }

    /**
     * Serialises as the JSON string plus a type tag rather than as the enum constant.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson(), "CDMClinicalPhotoView")
    }
}
