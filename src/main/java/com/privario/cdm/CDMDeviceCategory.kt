/*
 * Device categories, each tied to one JSON string. parse maps a string to RecognisedEnum of the
 * matching constant or to UnrecognisedEnum keeping the raw text, and toJson and writeReplace emit
 * that same string.
 */
package com.privario.cdm

@Suppress("unused")
enum class CDMDeviceCategory(val value: String): CDMToJsonPrimitive {
    IMPLANT("implant"),
    SOUND_PROCESSOR("soundProcessor"),
    REMOTE_CONTROL("remoteControl"),
    BONE_CONDUCTION_IMPLANT("boneConductionImplant"),
    BONE_CONDUCTION_SOUND_PROCESSOR("boneConductionSoundProcessor");

    companion object {

        @JvmStatic
        private val serialVersionUID = 1L

        fun fromJson(json: Any): CDMEnumValue<CDMDeviceCategory> {
            val value = json.tryGetAsString()
            return parse(value)
        }

        /**
         * The strict form adds no checks and gives the same result as fromJson.
         */
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMDeviceCategory> = fromJson(json)

        /**
         * Matching is exact string equality, so "soundProcessor" yields SOUND_PROCESSOR while
         * "SoundProcessor" falls to UnrecognisedEnum.
         */
        fun parse(value: String): CDMEnumValue<CDMDeviceCategory> = when (value) {
            IMPLANT.value -> RecognisedEnum(IMPLANT)
            SOUND_PROCESSOR.value -> RecognisedEnum(SOUND_PROCESSOR)
            REMOTE_CONTROL.value -> RecognisedEnum(REMOTE_CONTROL)
            BONE_CONDUCTION_IMPLANT.value -> RecognisedEnum(BONE_CONDUCTION_IMPLANT)
            BONE_CONDUCTION_SOUND_PROCESSOR.value -> RecognisedEnum(BONE_CONDUCTION_SOUND_PROCESSOR)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(value))
        }
    }

    override fun toJson(): String = value

    /**
     * The serialised form is the JSON string together with the type name.
     */
    override fun writeReplace(): Any = CDMSerialised(this.toJson(), "CDMDeviceCategory")
}
