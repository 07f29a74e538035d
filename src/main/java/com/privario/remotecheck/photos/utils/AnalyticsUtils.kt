/*
 * Maps each photo step to the analytics photo type of the same name, one for one.
 */
package com.privario.remotecheck.photos.utils

import com.privario.remotecheck.core.model.AnalyticsPhotoType
import com.privario.remotecheck.photos.model.PhotosActivityStep

internal fun PhotosActivityStep.toAnalyticsPhotoType(): AnalyticsPhotoType {
    // Because this `when` is exhaustive with no else branch, a new step value will not compile
    // until it is mapped here.
    return when (this) {
        PhotosActivityStep.IMPLANT_SITE -> AnalyticsPhotoType.IMPLANT_SITE
        PhotosActivityStep.DIFFERENT_ANGLE -> AnalyticsPhotoType.DIFFERENT_ANGLE
        PhotosActivityStep.BEHIND_EAR -> AnalyticsPhotoType.BEHIND_EAR
    }
}
