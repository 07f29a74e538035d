/*
 * Sealed root of the questionnaire answer types, extended by IntAnswer.
 */
package com.privario.remotecheck.questionnaire.model

sealed class Answer
