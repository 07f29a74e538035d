/*
 * Formats chat message timestamps and renders markdown with clickable links in a TextView. The
 * time label is hidden for messages close to the previous one, and otherwise shows either a bare
 * time or a date with a time.
 */
package com.privario.remotecheck.core.utils

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.privario.remotecare.core.R
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.callback.OnLinkClickListener
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

fun TextView.bindMessageTime(
    messageTime: Date,
    prevMessageTime: Date?,
    timeFormat: DateFormat
) {
    // Example: previous 10:00 and current 10:25 give 25 minutes, so the label is hidden, while
    // 10:31 shows it; a negative gap also hides it.
    if (prevMessageTime != null &&
        TimeUnit.MILLISECONDS.toMinutes(messageTime.time - prevMessageTime.time) <= 30
    ) {
        visibility = View.GONE
        return
    }

    val showToday = prevMessageTime == null || !prevMessageTime.isToday()
    val time = formatTime(messageTime, timeFormat)
    // Bare time only when the previous message and this one are both today; otherwise date plus
    // time, with the today string standing in for a date that is today.
    val displayTime = if (!showToday && messageTime.isToday()) {
        time
    } else {
        context.getString(R.string.conversation_date_time, formatDate(messageTime, context), time)
    }
    text = displayTime
    visibility = View.VISIBLE
}

private fun formatDate(time: Date, context: Context): String =
    if (time.isToday())
        context.getString(R.string.conversation_today)
    else
        DateUtils.formatDateTime(context, time.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)

private fun formatTime(time: Date, timeFormat: DateFormat): String =
    timeFormat.format(time)

fun Date.isToday() = this.toCalendar().daysTo(Date().toCalendar()) == 0

fun TextView.setMarkdown(text: String, onLinkClick: OnLinkClickListener) {
    with(FormatUtils) {
        val html = text.markdownToHtml()
        setHtmlWithLinks(html, R.color.link_blue, onLinkClick)
    }
}
