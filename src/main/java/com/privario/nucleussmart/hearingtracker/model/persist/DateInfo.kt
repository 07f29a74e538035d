/*
 * Pairs a date with a time zone as one immutable value.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

import java.util.Date
import java.util.TimeZone

data class DateInfo(
    val date: Date,
    val timeZone: TimeZone
)
