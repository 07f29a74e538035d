/*
 * Lists the four progress states an activity can be in.
 */
package com.privario.remotecheck.core.model

enum class ActivityStatus {
    SCHEDULED,
    CURRENT,
    SKIPPED,
    COMPLETED,
}
