/*
 * Names each screen that the photos flow state can mark as current.
 */
package com.privario.remotecheck.photos.model

enum class PhotosActivityScreen {
    INSTRUCTIONS,
    CAMERA,
    PHOTO_REVIEW,
    SWITCH_SIDE,
    COMPLETED
}
