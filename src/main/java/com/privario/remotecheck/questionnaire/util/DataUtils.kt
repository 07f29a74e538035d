/*
 * Saves a QuestionnaireType into a Bundle as its ordinal and restores it from that ordinal.
 */
package com.privario.remotecheck.questionnaire.util

import android.os.Bundle

import com.privario.remotecheck.questionnaire.model.QuestionnaireType

private const val ARG_TYPE = "TYPE"

fun Bundle.getQuestionnaireType(): QuestionnaireType {
    // A missing key reads as 0, giving the first type.
    val index = getInt(ARG_TYPE)
    return QuestionnaireType.values()[index]
}

fun Bundle.putQuestionnaireType(type: QuestionnaireType) = apply {
    putInt(ARG_TYPE, type.ordinal)
}
