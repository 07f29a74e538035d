package com.privario.nucleussmart.controls.util.analytics

import com.privario.nucleussmart.controls.model.AnalyticsMenuButton
import com.privario.nucleussmart.controls.model.ChangedProperty
import com.privario.nucleussmart.controls.model.ModificationType
import com.privario.nucleussmart.controls.model.ModifiedSide
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsUtils
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.wfu.util.FirmwareUpdateInfo

/**
 * Events built here go straight to the adapter; demo mode and firmware update consent or
 * learn-more events are delegated to the shared common logger so their format matches other
 * modules.
 */
class AnalyticsLogger(
    private val adapter: AnalyticsAdapter,
    private val commonAnalyticsLogger: CommonAnalyticsLogger,
) {

    /**
     * Lets callers write logger { logX(...) } to issue several calls against this instance in one
     * block.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action.invoke(this)
    }

    fun logApplicationMenuButtonPressed(buttonAction: AnalyticsMenuButton) {
        adapter.logEvent(
            "Application Menu Tap",
            mapOf(
                "Action" to buttonAction.title
            )
        )
    }

    fun logStatusAlarmDidAppear() {
        adapter.logEvent("StatusAlarm displayed")
    }

    fun logApplicationMenuOpened(opened: Boolean) {
        // Produces either "Application Menu Opened" or "Application Menu Closed" as separate event
        // names.
        val eventName = "Application Menu ${if (opened) "Opened" else "Closed"}"

        adapter.logEvent(eventName)
    }

    fun logEnterDemoMode(from: DemoMode.Enter) {
        commonAnalyticsLogger.logEnterDemoMode(from)
    }

    fun logExitDemoMode(from: DemoMode.Exit) {
        commonAnalyticsLogger.logExitDemoMode(from)
    }

    fun logAudioSourceChange(
        modifiedSide: ModifiedSide,
        audioInputType: AudioInputTypeVal.Enum,
        deviceModel: AudioInputDeviceModelVal.Enum,
    ) {
        // Local alias for the shared object; both labels derive from the same input type so Model
        // and Audio Source stay consistent.
        val commonAnalyticsUtils = CommonAnalyticsUtils

        adapter.logEvent(
            "Audio Source Change",
            mapOf(
                "Side" to modifiedSide.title,
                "Model" to commonAnalyticsUtils.stringForAudioSource(audioInputType, deviceModel),
                "Audio Source" to commonAnalyticsUtils.stringForAudioInputType(audioInputType),
            )
        )
    }

    /**
     * @EVENT Log a change of a property applied to both sides
     *
     * @param property the [ChangedProperty] that was changed
     * @param modification a [ModificationType] that represents if a property was increased
     *  or decreased
     * @param newRightValue an [Int] representing the new right value
     * @param newLeftValue an [Int] representing the new left value
     */
    fun logUnifiedIncrementalChange(
        property: ChangedProperty?,
        modification: ModificationType,
        newRightValue: Int?,
        newLeftValue: Int?,
    ) {
        // A null property yields the literal event name "null Change", since string templates
        // render null as "null".
        val eventName = "${property?.title} Change"

        adapter.logEvent(
            name = eventName,
            props = mapOf(
                "Type" to modification.title,
                "Side" to ModifiedSide.BOTH.title,
                "New Right Value" to newRightValue.toString(),
                "New Left Value" to newLeftValue.toString(),
            ),
        )
    }

    /**
     * @EVENT Log a change of a property on one side
     *
     * @param property the [ChangedProperty] that was changed
     * @param modification a [ModificationType] that represents if a property was increased
     *  or decreased
     * @param modifiedSide the [ModifiedSide] containing what side was subject to the modification
     * @param newValue an [Int] representing the new value of either the left/right value
     */
    fun logIncrementalChange(
        property: ChangedProperty?,
        modification: ModificationType,
        modifiedSide: ModifiedSide,
        newValue: Int,
    ) {
        val eventName = "${property?.title} Change"

        adapter.logEvent(
            name = eventName,
            props = mapOf(
                "Type" to modification.title,
                "Side" to modifiedSide.title,
                "New Value" to newValue.toString(),
            ),
        )
    }

    /**
     * @EVENT Log when the currently displayed environment/program changes
     *
     * @param modifiedSide the [ModifiedSide] of the currently changed environment
     * @param newSlot the [Int] representing the new slot index of the current environment
     * @param programIcon the [IconVal.Enum] of the current environment icon
     */
    fun logProgramChange(
        modifiedSide: ModifiedSide,
        newSlot: Int,
        programIcon: IconVal.Enum,
    ) {
        adapter.logEvent(
            "Program Change",
            mapOf(
                "Side" to modifiedSide.title,
                "Slot" to newSlot.toString(),
                "Program Type" to AnalyticsUtils
                    .stringForEnvironment(programIcon = programIcon),
            ),
        )
    }

    /**
     * @EVENT Log when the current Spatial NR value changes
     *
     * @param modifiedSide the [ModifiedSide] enum representing the side being modified
     * @param enabled a [Boolean] representing if Spatial NR is enabled or disabled
     * @param programIcon the [IconVal.Enum] of the current environment icon
     */
    fun logSpatialNR(
        modifiedSide: ModifiedSide,
        enabled: Boolean,
        programIcon: IconVal.Enum,
        // Optional classifier values, only added to the event when set
        leftClassifier: String? = null,
        rightClassifier: String? = null,
    ) {
        // Mutable so the optional classifier entries can be added after construction.
        val map = mutableMapOf<String, String>(
            "Side" to modifiedSide.title,
            "Status" to if (enabled) "Enabled" else "Disabled",
            "Program" to AnalyticsUtils.stringForEnvironment(programIcon)
        )

        // Classifier keys are added only when non-null, so events without them carry just Side,
        // Status and Program.
        leftClassifier?.let { map["Left Classifier"] = it }
        rightClassifier?.let { map["Right Classifier"] = it }

        adapter.logEvent(
            "Spatial NR Enabled Change",
            map,
        )
    }

    fun logForwardFocusEnabled(
        modifiedSide: ModifiedSide,
        isBilateral: Boolean,
        spatialNrEnabled: SpatialNrEnabledVal.Enum,
        programIcon: IconVal.Enum,
        // Optional classifier values, only added to the event when set
        leftClassifier: String? = null,
        rightClassifier: String? = null,
    ) {
        // Unlike logSpatialNR, this event also records whether the fitting is bilateral, and the
        // event name stays "ForwardFocus Enabled" even when the status is disabled.
        val map = mutableMapOf<String, String>(
            "Configuration" to if (isBilateral) "Bilateral" else "Unilateral",
            "Side" to modifiedSide.title,
            "Status" to spatialNrEnabled.description.toString(),
            "Program" to AnalyticsUtils.stringForEnvironment(programIcon)
        )

        leftClassifier?.let { map["Left Classifier"] = it }
        rightClassifier?.let { map["Right Classifier"] = it }

        adapter.logEvent(
            "ForwardFocus Enabled",
            map,
        )
    }

    /**
     * @EVENT Log when the user gives consent on a firmware update screen
     */
    fun logWfuConsentGivenPressed(
        screen: WfuScreen,
        updateInfo: List<FirmwareUpdateInfo>
    ) {
        // The update list is passed through unchanged; formatting it is left to the common logger.
        commonAnalyticsLogger.logWfuConsentGivenPressed(screen, updateInfo)
    }

    /**
     * @EVENT Log when the user presses the learn more button on a firmware update screen
     */
    fun logWfuLearnMorePressed(screen: WfuScreen) {
        commonAnalyticsLogger.logWfuLearnMorePressed(screen)
    }

    fun logWfuRemindMeLaterPressed() {
        adapter.logEvent("Firmware Update: Remind Me Later")
    }
}
