package com.privario.remotecheck.questionnaire.util

/**
 * ListIndices helper extension that provides functional expression to
 * convert a list indices a domain list of integers.
 */
fun List<*>?.indicesOrEmpty(): List<Int> = this?.indices?.toList().orEmpty()
