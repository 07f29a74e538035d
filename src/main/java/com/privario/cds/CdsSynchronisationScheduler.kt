/*
 * Contract for scheduling one-off syncs tagged with a trigger, and for starting or stopping a
 * repeating sync.
 */
package com.privario.cds

import java.util.concurrent.TimeUnit

interface CdsSynchronisationScheduler {

  companion object {
    /**
     * Sixty minutes, that is 3,600,000 ms.
     */
    val JOB_REPEAT_MILLIS = TimeUnit.MINUTES.toMillis(60)
  }

  enum class Trigger(val value: String) {
    APP_FOREGROUND("AppForeground"),
    DATA_LOG_MIGRATION("DataLogMigration"),
    DATA_LOG_SAVED("DataLogSaved")
  }

  fun scheduleOneTimeSync(trigger: Trigger)
  fun scheduleRepeating()
  fun stopRepeating()
}
