package com.privario.remotecheck.questionnaire.model

/**
 * The indexes of the options selected as the answer to a multi-choice question.
 */
class MultiChoiceAnswer(val value: List<Int>) : Answer()
