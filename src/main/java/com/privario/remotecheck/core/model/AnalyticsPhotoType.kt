/*
 * Names the three photo kinds reported to analytics, using camel-case descriptions.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics photo type
 */
enum class AnalyticsPhotoType(val description: String) {
    BEHIND_EAR("behindEar"),
    DIFFERENT_ANGLE("differentAngle"),
    IMPLANT_SITE("implantSite")
}
