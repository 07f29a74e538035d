/*
 * Pairs each tip with title and description string resources, and groups the tips by the tracker
 * they belong to. This lets screens look up the ordered tips for one TrackerType.
 */
package com.privario.nucleussmart.hearingtracker.model

import androidx.annotation.StringRes
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.hearingtracker.R

/**
 * An enum of available tips.
 */
internal enum class Tip(
    @StringRes val titleResId: Int,
    @StringRes val descriptionResId: Int
) {
    TIME_IN_SPEECH_CONVERSATION(
        R.string.hearing_tracker_tips_tis_conversation_title,
        R.string.hearing_tracker_tips_tis_conversation_description
    ),
    TIME_IN_SPEECH_LISTENING(
        R.string.hearing_tracker_tips_tis_listening_title,
        R.string.hearing_tracker_tips_tis_listening_description
    ),
    TIME_IN_SPEECH_WIRELESS(
        R.string.hearing_tracker_tips_tis_wireless_title,
        R.string.hearing_tracker_tips_tis_wireless_description
    ),
    COIL_OFF_ENCOURAGE(
        R.string.hearing_tracker_tips_coil_off_encourage_title,
        R.string.hearing_tracker_tips_coil_off_encourage_description
    ),
    COIL_OFF_PREVENT(
        R.string.hearing_tracker_tips_coil_off_prevent_title,
        R.string.hearing_tracker_tips_coil_off_prevent_description
    ),
    COIL_OFF_REPLACE(
        R.string.hearing_tracker_tips_coil_off_replace_title,
        R.string.hearing_tracker_tips_coil_off_replace_description
    );

    companion object
    {
        // Only TIME_IN_SPEECH and COIL_OFFS have entries, so any other TrackerType gets null from
        // this map, and each list keeps the order written here. Tip.values is this property, which
        // is distinct from the enum's generated values() function that returns all six constants.
        val values: Map<TrackerType, List<Tip>> = mapOf(
            TrackerType.TIME_IN_SPEECH to listOf(
                TIME_IN_SPEECH_CONVERSATION,
                TIME_IN_SPEECH_LISTENING,
                TIME_IN_SPEECH_WIRELESS
            ),
            TrackerType.COIL_OFFS to listOf(
                COIL_OFF_ENCOURAGE,
                COIL_OFF_PREVENT,
                COIL_OFF_REPLACE
            )
        )
    }
}
