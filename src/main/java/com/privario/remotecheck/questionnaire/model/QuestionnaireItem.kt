/*
 * Pairs a CDM question with its section, both indexes, a mutable current answer and an earlier
 * answer; QuestionsInfo treats a null answer as unanswered.
 */
package com.privario.remotecheck.questionnaire.model

import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMQuestion
import com.privario.cdm.CDMQuestionnaireSection

data class QuestionnaireItem(
    val sectionIndex: Int,
    val section: CDMQuestionnaireSection,
    val questionIndex: Int,
    val question: CDMQuestion,
    var answer: CDMAnswer?,
    val previousAnswer: CDMAnswer?
) {
    val isFirstQuestionInSection: Boolean
        get() = questionIndex == 0
}
