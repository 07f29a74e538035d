/*
 * Sends Sound Check analytics through two collaborators. Screen visits go to CommonAnalyticsLogger
 * with a screen constant and properties. Other events go to AnalyticsAdapter as a fixed event name
 * with an optional property map. The invoke operator lets callers group several calls in a block
 * such as logger { logRecordingStart() }.
 */
package com.privario.nucleussmart.soundcheck.util.analytics

import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsUtils
import com.privario.nucleussmart.soundcheck.screen.SoundCheck
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import java.util.UUID

class AnalyticsLogger(
    private val adapter: AnalyticsAdapter,
    private val commonAnalyticsLogger: CommonAnalyticsLogger,
) {

    /**
     * The block runs with this logger as its receiver, so its methods can be called without
     * qualification.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action.invoke(this)
    }

    //region Events

    fun logDisableStreaming() {
        adapter.logEvent(
            name = "Sound Check Disable ASHA",
        )
    }

    /**
     * This separates a first-time intro, when the Get Started option is shown, from one opened via
     * the info button.
     */
    fun logIntroVisitedScreen(getStartedShown: Boolean) {
        commonAnalyticsLogger.logVisitedScreen(
            screen = AnalyticsVisitedScreen.SOUND_CHECK_WELCOME_INTRO_SCREEN,
            properties = mapOf(
                "Intro Type" to if (getStartedShown) "First Time" else "Info Button",
            ),
        )
    }

    fun logNotEnoughStorageSpaceToRecord() {
        adapter.logEvent(
            name = "Sound Check No Storage Space to Record",
        )
    }

    fun logNotEnoughStorageSpaceToShare() {
        adapter.logEvent(
            name = "Sound Check No Storage Space to Share",
        )
    }

    /**
     * The UUID is sent as its string form; logShareRecording does the same.
     */
    fun logPlayRecording(recordingUuid: UUID) {
        adapter.logEvent(
            name = "Sound Check Play Record",
            props = mapOf(
                "Recording UUID" to recordingUuid.toString(),
            ),
        )
    }

    /**
     * A failed start is sent under the same event name as a stop, distinguished only by the
     * "Cannot Start" reason.
     */
    fun logRecordingCannotStart() {
        adapter.logEvent(
            name = "Sound Check Recording Stop",
            props = mapOf(
                "Stop Reason" to "Cannot Start",
            ),
        )
    }

    /**
     * The left and right counts are sent as two separate properties.
     */
    fun logRecordingListVisitedScreen(numRecordings: BiPair.Nullable<Int>) {
        commonAnalyticsLogger.logVisitedScreen(
            screen = AnalyticsVisitedScreen.SOUND_CHECK_RECORDING_LIST_SCREEN,
            properties = mapOf(
                "Number Records Left" to numRecordings.left,
                "Number Records Right" to numRecordings.right,
            ) as Map<String, Any>,
        )
    }

    /**
     * The length is sent as a raw integer count of seconds.
     */
    fun logRecordingSave(recordingLengthSeconds: Int) {
        adapter.logEvent(
            name = "Sound Check Recording Save",
            props = mapOf(
                "Record Length" to recordingLengthSeconds,
            ),
        )
    }

    fun logRecordingStart() {
        adapter.logEvent(
            name = "Sound Check Recording Start",
        )
    }

    /**
     * Each reason is routed to one of two event names. Any reason not listed below sends nothing.
     */
    fun logRecordingStop(reason: SoundCheck.StopReason) {
        when (reason) {
            SoundCheck.StopReason.USER_TRIGGERED_STOP,
            SoundCheck.StopReason.APP_BACKGROUND,
            SoundCheck.StopReason.SOUND_PROCESSOR_TRIGGERED,
            -> {
                adapter.logEvent(
                    name = "Sound Check Recording Stop",
                    props = mapOf(
                        "Stop Reason" to when (reason) {
                            SoundCheck.StopReason.USER_TRIGGERED_STOP -> "User Triggered"
                            // Only SOUND_PROCESSOR_TRIGGERED can reach the else branch here, so it
                            // is labelled "SP Triggered".
                            SoundCheck.StopReason.APP_BACKGROUND -> "App Backgrounded"
                            else -> "SP Triggered"
                        },
                    ),
                )
            }
            // INTERFERENCE_BLOCK is reported as "Packets Dropped" and INTERFERENCE_OVER_TIME as
            // "Overall Packet Rate Drop", under a separate interference event.
            SoundCheck.StopReason.INTERFERENCE_BLOCK,
            SoundCheck.StopReason.INTERFERENCE_OVER_TIME,
            -> {
                adapter.logEvent(
                    name = "Sound Check Interference",
                    props = mapOf(
                        "Interference Reason" to if (reason == SoundCheck.StopReason.INTERFERENCE_BLOCK) {
                            "Packets Dropped"
                        } else {
                            "Overall Packet Rate Drop"
                        },
                    ),
                )
            }
            else -> Unit
        }
    }

    fun logShareRecording(recordingUuid: UUID) {
        adapter.logEvent(
            name = "Sound Check Share Record",
            props = mapOf(
                "Recording UUID" to recordingUuid.toString(),
            ),
        )
    }

    fun logSoundProcessorDisconnected() {
        adapter.logEvent(
            name = "Sound Check Sound Processor Disconnected",
        )
    }

    fun logUnsupportedAudioSource(
        audioInputType: AudioInputTypeVal.Enum?,
        deviceModel: AudioInputDeviceModelVal.Enum?,
    ) {
        // Model and source properties are attached only when both the input type and the device
        // model are known. If either is null, the event is sent with no properties at all.
        adapter.logEvent(
            name = "Sound Check Audio Source Unsupported",
            props = if (audioInputType != null && deviceModel != null) {
                mapOf(
                    "Model" to CommonAnalyticsUtils.stringForAudioSource(audioInputType, deviceModel),
                    "Audio Source" to CommonAnalyticsUtils.stringForAudioInputType(audioInputType),
                )
            } else {
                null
            },
        )
    }

    fun logUnsupportedPhone() {
        adapter.logEvent(
            name = "Sound Check Unsupported Phone",
        )
    }

    //endregion
}
