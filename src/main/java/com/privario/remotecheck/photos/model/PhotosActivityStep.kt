/*
 * Defines the three photo-taking steps, each tying a step index to its title, instruction text,
 * background and example-photo resources. byStepIndex turns a plain Int index, such as
 * PhotosActivityState.stepIndex, back into its step.
 */
package com.privario.remotecheck.photos.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privario.remotecheck.photos.R

/**
 * stepIndex is set per entry rather than taken from the ordinal; the entries use 0, 1 and 2, and
 * byStepIndex relies on these values being distinct.
 */
enum class PhotosActivityStep(
    val stepIndex: Int,
    @StringRes val titleResId: Int,
    @StringRes val instructionsResId: Int,
    @DrawableRes val backgroundResId: Int,
    @DrawableRes val examplePhotoResId: Int,
) {
    IMPLANT_SITE(
        stepIndex = 0,
        titleResId = R.string.remote_check_photo_title_1,
        instructionsResId = R.string.remote_check_photo_instructions_1,
        backgroundResId = R.drawable.bg_photo_instructions_1,
        examplePhotoResId = R.drawable.photo_instructions_1
    ),
    DIFFERENT_ANGLE(
        stepIndex = 1,
        titleResId = R.string.remote_check_photo_title_2,
        instructionsResId = R.string.remote_check_photo_instructions_2,
        backgroundResId = R.drawable.bg_photo_instructions_2,
        examplePhotoResId = R.drawable.photo_instructions_2
    ),
    BEHIND_EAR(
        stepIndex = 2,
        titleResId = R.string.remote_check_photo_title_3,
        instructionsResId = R.string.remote_check_photo_instructions_3,
        backgroundResId = R.drawable.bg_photo_instructions_3,
        examplePhotoResId = R.drawable.photo_instructions_3
    );

    companion object {
        /**
         * Returns the first entry whose stepIndex matches. An index that matches no entry, such as
         * -1 or 3, falls back to IMPLANT_SITE instead of throwing.
         */
        fun byStepIndex(index: Int): PhotosActivityStep =
            values().firstOrNull { it.stepIndex == index } ?: IMPLANT_SITE
    }
}
