/*
 * Pairs an activity's kind and progress status with its identifying info.
 */
package com.privario.remotecheck.core.model

data class ActivityItem(
    val type: ActivityType,
    val status: ActivityStatus,
    val info: ActivityInfo,
)
