package com.privario.remotecheck.questionnaire.model

/**
 * The text written as the answer to a text question.
 */
class TextAnswer(val value: String) : Answer()
