package com.privario.cds.extensions

import com.privario.cdm.CDMDate

/**
 * A date range query for finding hearing tracker records.
 */
sealed class HearingTrackerQuery {
    data class OnOrAfter(val date: CDMDate) : HearingTrackerQuery()
    /**
     * The range is half-open: records on or after onOrAfterThisDate and strictly before
     * beforeThisDate.
     */
    data class Between(val beforeThisDate: CDMDate, val onOrAfterThisDate: CDMDate) : HearingTrackerQuery()
    data class Before(val date: CDMDate) : HearingTrackerQuery()
    object All : HearingTrackerQuery()
}
