/*
 * Open answer that wraps one integer value and is extended by BinaryAnswer.
 */
package com.privario.remotecheck.questionnaire.model

open class IntAnswer(val value: Int) : Answer()
