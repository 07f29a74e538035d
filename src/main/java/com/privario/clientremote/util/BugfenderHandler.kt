/*
 * Forwards java.util.logging records to Bugfender. Messages starting with the issue prefix are
 * split into a title and detail and sent as issues, throttled per title and echoed to the optional
 * analytics logger. Other records become Bugfender log lines matching their level unless an
 * exclusion pattern matches.
 */
package com.privario.clientremote.util

import android.os.Build
import com.bugfender.sdk.Bugfender
import com.privario.clientremote.util.analytics.AnalyticsLogger
import com.privario.common.util.SLog
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

class BugfenderHandler : Handler() {
    /**
     * Last send time in epoch millis for each issue title; entries are never removed.
     */
    private val recentlySentIssues = mutableMapOf<String, Long>()
    private val detailPrefix = "${Build.MANUFACTURER}|${Build.MODEL}|${Build.VERSION.RELEASE}|${Build.VERSION.INCREMENTAL}|1.830.190501.515"
    /**
     * A pattern found anywhere in a plain log message suppresses it; issues ignore this list.
     */
    val exclusions: MutableList<Regex> = mutableListOf()
    var analyticsLogger: AnalyticsLogger? = null

    private fun isNotExcluded(record: LogRecord) =
            exclusions.none { it.containsMatchIn(record.message) }

    private fun sendIssueWithThrottling(title: String, detail: String, sendAtMostOncePer: Long = TimeUnit.HOURS.toMillis(24)) {
        val currentTime = System.currentTimeMillis()
        // An unseen title reads as time 0 and passes; with the 24-hour default, a repeat 23 hours
        // later is skipped.
        if (currentTime - (recentlySentIssues[title] ?: 0) > sendAtMostOncePer) {
            Bugfender.sendIssue(title, "$detailPrefix $detail")
            recentlySentIssues[title] = currentTime
            analyticsLogger?.logIssueRaised(title, detail)
        }
    }

    override fun close() {}
    override fun flush() {}

    override fun publish(record: LogRecord) {
        if (!super.isLoggable(record)) {
            return
        }

        if (record.message.startsWith(SLog.ISSUE_PREFIX)) {
            // The third and fourth fields of an issue message hold its title and detail
            val parts = record.message.split(SLog.ISSUE_SEPARATOR)
            // Shorter messages lack a title or detail, so they are all sent under one fixed title
            // and share one throttle window.
            if (parts.size >= 4) {
                sendIssueWithThrottling(parts[2], parts[3])
            } else {
                sendIssueWithThrottling("Incorrectly formatted issue...", record.message)
            }
        } else {

            when (record.level) {
                // FINER records, and unlisted levels such as FINEST and CONFIG, are dropped.
                Level.FINER -> {
                }
                Level.FINE -> {
                    if (isNotExcluded(record)) {
                        Bugfender.d("sabretooth", formatter.format(record))
                    }
                }
                Level.INFO -> {
                    if (isNotExcluded(record)) {
                        Bugfender.i("sabretooth", formatter.format(record))
                    }
                }
                Level.WARNING -> {
                    if (isNotExcluded(record)) {
                        Bugfender.w("sabretooth", formatter.format(record))
                    }
                }
                Level.SEVERE -> {
                    if (isNotExcluded(record)) {
                        Bugfender.e("sabretooth", formatter.format(record))
                    }
                }
            }
        }
    }
}
