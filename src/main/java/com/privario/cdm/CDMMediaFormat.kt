/*
 * Lists the media formats a representation can declare, each tied to a fixed lowercase wire
 * string. toJson emits that string. parse maps a string back to a RecognisedEnum, or wraps an
 * unknown string in UnrecognisedEnum so that an unknown value does not fail the parse.
 */
package com.privario.cdm

enum class CDMMediaFormat(val value: String) : CDMToJsonPrimitive {
        AUDIO_MPEG("audio_mpeg"),
        IMAGE_JPEG("image_jpeg"),
        IMAGE_PNG("image_png"),
        TEXT_PLAIN("text_plain"),
        TEXT_HTML("text_html"),
        TEXT_MARKDOWN("text_markdown"),
        VIDEO_LOTTIE("video_lottie"),
        VIDEO_MP4("video_mp4"),
        APPLICATION_X_SUBRIP("application_x_subrip");

    override fun toJson(): String = value

    /**
     * Serialises this value as a [CDMSerialised] holding its JSON value.
     */
    override fun writeReplace(): Any {
        // Serialises only the wire string, tagged with this enum's name.
        return CDMSerialised(toJson(), "CDMMediaFormat")
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Reads the JSON as a string through tryGetAsString, then delegates to parse.
         */
        fun fromJson(json: Any): CDMEnumValue<CDMMediaFormat> {
    return parse(json.tryGetAsString())
}

        /**
         * Does exactly what fromJson does and adds no stricter check.
         */
        protected fun fromJsonStrict(json: Any): CDMEnumValue<CDMMediaFormat> = fromJson(json)

        /**
         * Matching is exact and case-sensitive: "image_png" gives RecognisedEnum(IMAGE_PNG), while
         * "IMAGE_PNG" or "image/png" gives an UnrecognisedEnum holding that text.
         */
        fun parse(s: String): CDMEnumValue<CDMMediaFormat> = when (s) {
            AUDIO_MPEG.value -> RecognisedEnum(AUDIO_MPEG)
            IMAGE_JPEG.value -> RecognisedEnum(IMAGE_JPEG)
            IMAGE_PNG.value -> RecognisedEnum(IMAGE_PNG)
            TEXT_PLAIN.value -> RecognisedEnum(TEXT_PLAIN)
            TEXT_HTML.value -> RecognisedEnum(TEXT_HTML)
            TEXT_MARKDOWN.value -> RecognisedEnum(TEXT_MARKDOWN)
            VIDEO_LOTTIE.value -> RecognisedEnum(VIDEO_LOTTIE)
            VIDEO_MP4.value -> RecognisedEnum(VIDEO_MP4)
            APPLICATION_X_SUBRIP.value -> RecognisedEnum(APPLICATION_X_SUBRIP)
            else -> UnrecognisedEnum(CDMUnrecognisedEnum(s))
        }
    }
}
