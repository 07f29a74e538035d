/*
 * Sealed base for conversation messages; its id joins the subclass name and the timestamp in
 * milliseconds.
 */
package com.privario.remotecounselling.model

import com.privario.sabretooth.model.PersonName
import java.util.Date

sealed class Message {
    abstract val time: Date
    abstract val authorName: PersonName?
    abstract val text: String

    val id: String get() {
        val prefix = when (this) {
            is RecipientMessage -> "RecipientMessage"
            is ClinicianMessage -> "ClinicianMessage"
            is ReviewCompleteMessage -> "ReviewCompleteMessage"
        }
        // For example, a ClinicianMessage at 1500 ms gets ClinicianMessage_1500, so messages of
        // the same kind within one millisecond share an id.
        return "${prefix}_${time.time}"
    }
}
