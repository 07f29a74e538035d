/*
 * Maps each core ActivityType to the drawable and string resources that the progress list uses for
 * it. Each constant carries a blurred background, a title and a list image, and from converts an
 * ActivityType to the constant with the same name.
 */
package com.privario.remotecheck.progress.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.progress.R

/**
 * Android resources for each [ActivityType] value
 */
@Suppress("MagicNumber")
internal enum class ActivityTypeRes(
    @DrawableRes val listBackgroundResId: Int,
    @StringRes val titleResId: Int,
    @DrawableRes val listImageResId: Int
) {
    /**
     * The arguments follow the constructor order: background, then title, then list image.
     */
    PHOTOS(
        R.drawable.bg_remote_check_photos_blur,
        R.string.remote_check_progress_implant_site_photos,
        R.drawable.remote_check_progress_photos
    ),
    AUDIOGRAM(
        R.drawable.bg_remote_check_aided_threshold_test_blur,
        R.string.remote_check_progress_audiogram,
        R.drawable.remote_check_progress_audiogram
    ),
    IMPLANT_CHECK(
        R.drawable.bg_remote_check_implant_check_blur,
        R.string.remote_check_progress_implant_check,
        R.drawable.remote_check_progress_implant_check
    ),
    SPEECH_IN_NOISE(
        R.drawable.bg_remote_check_speach_in_noise_blur,
        R.string.remote_check_progress_speech_in_noise,
        R.drawable.remote_check_progress_speech_in_noise
    ),
    QUESTIONNAIRE_1(
        R.drawable.bg_remote_check_qustionnarie_1_blur,
        R.string.remote_check_progress_questionnaire_1,
        R.drawable.remote_check_progress_questionnaire_1
    ),
    QUESTIONNAIRE_2(
        R.drawable.bg_remote_check_qustionnarie_2_blur,
        R.string.remote_check_progress_questionnaire_2,
        R.drawable.remote_check_progress_questionnaire_2
    );

    companion object {
        /**
         * The when has no else branch, so it compiles only while it names every ActivityType
         * value. A new type therefore needs both a new constant here and a new branch. For
         * example, ActivityType.AUDIOGRAM yields AUDIOGRAM, whose titleResId is the audiogram
         * string.
         */
        fun from(type: ActivityType): ActivityTypeRes {
            return when (type) {
                ActivityType.PHOTOS -> PHOTOS
                ActivityType.AUDIOGRAM -> AUDIOGRAM
                ActivityType.IMPLANT_CHECK -> IMPLANT_CHECK
                ActivityType.SPEECH_IN_NOISE -> SPEECH_IN_NOISE
                ActivityType.QUESTIONNAIRE_1 -> QUESTIONNAIRE_1
                ActivityType.QUESTIONNAIRE_2 -> QUESTIONNAIRE_2
            }
        }
    }
}
