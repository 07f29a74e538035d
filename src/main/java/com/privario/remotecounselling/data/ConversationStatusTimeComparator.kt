/*
 * Orders conversation statuses by timeCheckCompleted, latest first.
 */
package com.privario.remotecounselling.data

import com.privario.remotecounselling.model.ConversationStatus
import java.util.Comparator

internal object ConversationStatusTimeComparator : Comparator<ConversationStatus> {

    override fun compare(status1: ConversationStatus, status2: ConversationStatus): Int {
        // Negating the natural result reverses the order: a later status compared with an earlier
        // one gives a negative result, so it sorts first.
        return -status1.timeCheckCompleted.compareTo(status2.timeCheckCompleted)
    }
}
