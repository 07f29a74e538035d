/*
 * Two-valued int answer: Value1 carries 0 and Value2 carries 1.
 */
package com.privario.remotecheck.questionnaire.model

sealed class BinaryAnswer(value: Int) : IntAnswer(value) {
    object Value1 : BinaryAnswer(0)
    object Value2 : BinaryAnswer(1)
}
