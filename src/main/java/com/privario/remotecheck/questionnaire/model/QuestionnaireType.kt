/*
 * Lists the two questionnaire kinds this module tells apart.
 */
package com.privario.remotecheck.questionnaire.model

enum class QuestionnaireType {
    QUESTIONNAIRE_1,
    QUESTIONNAIRE_2
}
