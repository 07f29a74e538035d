/*
 * Forwards log records whose message starts with the issue prefix to the analytics logger as
 * raised issues, splitting the message on the separator and using fields 2 and 3 as summary and
 * details. A per-summary timestamp map throttles repeats to once per window, 24 hours by default.
 */
package com.privario.clientremote.util

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord

class AnalyticsLoggingHandler(
    private val analyticsLogger: AnalyticsLogger
) : Handler() {

    private val recentlySentIssues: MutableMap<String, Long> = mutableMapOf()

    private fun sendIssueWithThrottling(summary: String, details: String, sendAtMostOncePer: Long = TimeUnit.HOURS.toMillis(24)) {

        val currentTime = System.currentTimeMillis()
        // A summary never sent reads as 0, so its elapsed time exceeds the window and it goes out.
        val lastTimeSummarySent = recentlySentIssues[summary] ?: 0L

        val elapsedTimeSinceLastIdentialIssue = currentTime - lastTimeSummarySent

        if (elapsedTimeSinceLastIdentialIssue > sendAtMostOncePer) {
            recentlySentIssues[summary] = currentTime
            analyticsLogger.logIssueRaised(summary, details)
        }
    }

    override fun close() {}

    override fun flush() {
        analyticsLogger.flush()
    }

    override fun publish(record: LogRecord) {
        if (super.isLoggable(record)) {
            val issues = record.message?.split(SLog.ISSUE_SEPARATOR)
            if (record.message?.startsWith(SLog.ISSUE_PREFIX) == true) {
                // Fewer than four fields falls back to one fixed summary with the whole message as
                // details, so all malformed messages share one throttle.
                if (issues != null && issues.size >= 4) {
                    sendIssueWithThrottling(
                        summary = issues[2],
                        details = issues[3]
                    )
                } else {
                    sendIssueWithThrottling(
                        summary = "Incorrectly formatted issue...",
                        details = record.message
                    )
                }
            }
        }
    }
}
