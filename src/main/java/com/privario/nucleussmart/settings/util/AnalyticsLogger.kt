/*
 * Turns settings-screen user actions into named analytics events, each with a map of string
 * parameters, and sends them through the injected AnalyticsAdapter. The logout, recipient-clearing
 * and firmware-update calls are passed unchanged to CommonAnalyticsLogger. Boolean inputs are
 * logged as word pairs such as "Enabled"/"Disabled" or "Locked"/"Unlocked". Several methods send
 * nothing when a value is null or a flag is false. The invoke operator lets callers run several
 * log calls in one block with this logger as the receiver.
 */
package com.privario.nucleussmart.settings.util


import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.settings.model.AudioStreamingAnalytics
import com.privario.nucleussmart.settings.util.analytics.AnalyticsAboutMenuButton
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.SystemSound
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.wfu.util.FirmwareUpdateInfo

class AnalyticsLogger(
    private val adapter: AnalyticsAdapter,
    private val commonAnalyticsLogger: CommonAnalyticsLogger,
) {
    /**
     * Only enabling is logged, so turning sounds off sends no event. The list is joined with
     * joinToString's default ", " separator, so two sounds A and B are sent as "A, B".
     */
    fun logSystemSoundsEnabled(enabled: Boolean, systemSounds: List<SystemSound>) {
        if (enabled) {
            adapter.logEvent("System Sounds Enabled", mapOf("System Sounds" to systemSounds.joinToString()))
        }
    }

    fun logAccountDetailsDidAppear() {
        adapter.logEvent("AccountDetails displayed")
    }

    fun logAboutMenuButtonPressed(buttonAction: AnalyticsAboutMenuButton) {
        adapter.logEvent("About Menu Tap", mapOf("Action" to buttonAction.title))
    }

    /**
     * The Result's toString is logged as it is, so success and failure both send this one event
     * and differ only in that text.
     */
    fun logAccountDeletionRequestResult(result: Result<*>) {
        adapter.logEvent("Account Deletion Request Submitted", mapOf("Request Result" to result.toString()))
    }

    fun logLogoutDialogUserResponse(source: LogoutSource, didLogOut: Boolean) =
        commonAnalyticsLogger.logLogoutDialogUserResponse(source, didLogOut)

    fun clearRecipientConfiguration() = commonAnalyticsLogger.clearRecipientConfiguration()

    fun clearRecipientInformation() = commonAnalyticsLogger.clearRecipientInformation()

    fun logDiagnosticsSubmitted(success: Boolean, descriptionProvided: Boolean) {
        val map = mutableMapOf(
            "Success" to success.toString(),
            "Description provided" to descriptionProvided.toString()
        )
        adapter.logEvent("Diagnostics Submitted", map)
    }
    fun logChangeProcessorLights(position: Int) {
        // The position indexes the enum in its declared order, so it must lie within 0 until
        // values().size; any other value throws ArrayIndexOutOfBoundsException before anything is
        // logged.
        val description = ProcessorLightsVal.Enum.values()[position].description
        // Enum values without a description are not logged.
        if (description != null) {
            adapter.logEvent("Processor Lights Changed", mapOf("New Value" to description))
        }
    }

    fun logChangeProcessorBeeps(enabled: Boolean) {
        adapter.logEvent("Processor Beeps Changed", mapOf("New Value" to if (enabled) "Enabled" else "Disabled"))
    }

    /**
     * Like the lights event, this sends nothing for a value whose description is null.
     */
    fun logChangeProcessorTapControl(processorTapControl: ProcessorTapControlVal.Enum) {
        val description = processorTapControl.description
        if (description != null) {
            adapter.logEvent("Processor Controls Tap Changed", mapOf("New Value" to description))
        }
    }

    fun logChangeProcessorButtonLock(locked: Boolean) {
        adapter.logEvent("Processor Button Lock Changed", mapOf("New Value" to if (locked) "Locked" else "Unlocked"))
    }

    fun logChangeSeparateBilateralControl(separate: Boolean) {
        adapter.logEvent("Separate Bilateral Control", mapOf("New Value" to if (separate) "Separate" else "Unified"))
    }

    fun logChangeNotificationSetting(enabled: Boolean) {
        adapter.logEvent("Notification Settings Changed", mapOf("New Value" to if (enabled) "Enabled" else "Disabled"))
    }

    fun logDataSyncConsentSettings(given: Boolean) {
        adapter.logEvent("Data Sync Consent Settings Changed", mapOf("Consent" to if (given) "Given" else "Withdrawn"))
    }

    fun logAudioStreamingSettings(locus: Locus, audioStreamingAnalytics: AudioStreamingAnalytics?) {
        // Null analytics send no event. The locus name is lowercased here, while
        // logStreamingStatePressed sends it as declared.
        if (audioStreamingAnalytics != null) {
            adapter.logEvent("ASHA Streaming State", mapOf(
                "Locus" to locus.name.lowercase(),
                "State" to audioStreamingAnalytics.state
            ))
        }
    }

    fun logSystemSoundsClicked() {
        adapter.logEvent("System Sounds Pressed")
    }

    fun logStreamingStatePressed(locus: Locus) {
        adapter.logEvent("Audio Streaming State Pressed", mapOf("Locus" to locus.name))
    }

    fun logChangeCoilOffNotificationSetting(enabled: Boolean) {
        adapter.logEvent(
            "Allow Coil-off Notifications Settings Changed",
            mapOf("New Value" to if (enabled) "Enabled" else "Disabled")
        )
    }

    fun logWfuLearnMorePressed(screen: WfuScreen) {
        commonAnalyticsLogger.logWfuLearnMorePressed(screen)
    }

    fun logWfuConsentGivenPressed(screen: WfuScreen, updateInfo: List<FirmwareUpdateInfo>) {
        commonAnalyticsLogger.logWfuConsentGivenPressed(screen, updateInfo)
    }

    /**
     * Because the lambda has this logger as its receiver, a call such as logger {
     * logSystemSoundsClicked(); logStreamingStatePressed(locus) } runs each call in order on this
     * same instance.
     */
    inline operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action()
    }
}
