/*
 * Lists the six activity kinds; both questionnaire entries share one analytics category.
 */
package com.privario.remotecheck.core.model

enum class ActivityType {
    PHOTOS,
    AUDIOGRAM,
    IMPLANT_CHECK,
    SPEECH_IN_NOISE,
    QUESTIONNAIRE_1,
    QUESTIONNAIRE_2,
}
