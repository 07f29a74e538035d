/*
 * Lists the media variants and maps each one to and from its JSON string. parse turns a known
 * string into a recognised constant. Any other string is kept as an unrecognised value, so parsing
 * never throws on new variants.
 */
package com.privario.cdm

/**
 * Media variants
 *
 * @property value String representation of the variant
 */
enum class CDMMediaVariant(val value: String) : CDMToJsonPrimitive {

    THUMBNAIL("thumbnail"),
    HIGH_FIDELITY("highFidelity");

    override fun toJson(): String {
        return this.value
    }

    /**
     * Only the bare string value is serialised, not a JSON map.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(json = this.toJson(), typeName = "CDMMediaVariant")
    }
    companion object {
        private const val serialVersionUID: Long = 1L
        fun fromJson(json: Any): CDMEnumValue<CDMMediaVariant> {
            return parse(json.tryGetAsString())
        }

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMMediaVariant> {
            return CDMMediaVariant.fromJson(json)
        }

        /**
         * Matching is exact and case-sensitive, so "Thumbnail" falls through to
         * UnrecognisedEnum("Thumbnail").
         */
        fun parse(s: String): CDMEnumValue<CDMMediaVariant> {
            return when (s) {
                "thumbnail" -> RecognisedEnum(CDMMediaVariant.THUMBNAIL)
                "highFidelity" -> RecognisedEnum(CDMMediaVariant.HIGH_FIDELITY)
                else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
            }
        }
    }
}
