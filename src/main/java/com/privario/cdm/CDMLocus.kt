/*
 * Lists the ear locations a locus can take. parse maps their JSON strings back to constants and
 * turns any other string into UnrecognisedEnum, including a different casing such as "LeftEar".
 */
package com.privario.cdm

enum class CDMLocus(val value: String) : CDMToJsonPrimitive {
    UNSPECIFIED("unspecified"),
    LEFT_EAR("leftEar"),
    RIGHT_EAR("rightEar");

    override fun toJson(): String = value

    override fun writeReplace(): Any = CDMSerialised(toJson(), "CDMLocus")

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMLocus> = parse(json.tryGetAsString())

        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMLocus> = fromJson(json)

        fun parse(s: String): CDMEnumValue<CDMLocus> = when (s) {
            "unspecified" -> UNSPECIFIED.asCDMValue
            "leftEar" -> LEFT_EAR.asCDMValue
            "rightEar" -> RIGHT_EAR.asCDMValue
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
