/*
 * Maps the number of reminders already given to the wait, in milliseconds, before the next one.
 */
package com.privario.wfu

import java.util.concurrent.TimeUnit

interface WfuReminderDelay {

    fun nextReminderInMillis(remindedTimes: Int): Long

    companion object {

        val defaultDelay: WfuReminderDelay = object : WfuReminderDelay {

            override fun nextReminderInMillis(remindedTimes: Int): Long {
                return TimeUnit.DAYS.toMillis(getDefaultInterval(remindedTimes))
            }
        }

        fun getDefaultInterval(remindedTimes: Int): Long {
            // 0 gives 1 day, 1 gives 3 days and anything else gives 7, so nextReminderInMillis(1)
            // is 259200000.
            return if (remindedTimes == 0) 1 else if (remindedTimes == 1) 3 else 7
        }
    }
}
