/*
 * A message recording a completed review, with its outcome and an optional date for the next
 * check.
 */
package com.privario.remotecounselling.model

import com.privario.sabretooth.model.PersonName

import java.util.Date

data class ReviewCompleteMessage(
        override val time: Date,
        override val text: String,
        override val authorName: PersonName?,
        val outcome: ReviewOutcome,
        val nextCheckDate: Date?
) : Message()
