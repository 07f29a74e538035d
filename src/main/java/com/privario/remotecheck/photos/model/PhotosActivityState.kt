/*
 * Holds the photos flow's current screen, locus, step index and camera settings; only currentLocus
 * has no default, so every caller must supply it.
 */
package com.privario.remotecheck.photos.model

import android.hardware.camera2.CameraCharacteristics
import com.privario.sabretooth.model.Locus

data class PhotosActivityState(
    val currentScreen: PhotosActivityScreen = PhotosActivityScreen.INSTRUCTIONS,
    val currentLocus: Locus,
    val stepIndex: Int = 0,
    val lensFacing: Int = CameraCharacteristics.LENS_FACING_BACK,
    val flashMode: Int = 2
)
