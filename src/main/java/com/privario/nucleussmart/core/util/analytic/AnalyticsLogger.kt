/*
 * Forwards the app's analytics calls to an AnalyticsAdapter. Setter methods store values either as
 * super properties or as user properties. Clear methods remove values using the same companion
 * keys, so each setter and its clear method must agree on a key. Log methods build an event name
 * and a map of mostly string properties. The firmwareVersions map is the only state held here:
 * setFirmwareVersion writes it and logFirmwareError reads it, so an error logged before any
 * version is set for that side reports "Unknown".
 */
package com.privario.nucleussmart.core.util.analytic

import android.annotation.SuppressLint
import android.content.Intent

import com.privario.cds.account.AnalyticsAgeBucket
import com.privario.cds.account.AnalyticsApplicationMode
import com.privario.cds.account.UserAccountInformation
import com.privario.nucleussmart.core.model.AnalyticsButtonType
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.sabretooth.model.DateOfBirth
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.AnalyticsAshaCompatibility
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.LocusUtils.toAnalyticsString
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal
import com.privario.wfu.WfuAnalytics
import com.privario.wfu.util.FirmwareUpdateInfo
import com.privario.wfu.util.toAnalyticsString

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * One instance implements three analytics interfaces, so every caller feeds the same adapter and
 * the same firmware version map.
 */
class AnalyticsLogger(
    private val applicationStateProvider: ApplicationStateProvider,
    private val adapter: AnalyticsAdapter
): CommonAnalyticsLogger, SpapiConnectorAnalyticsLogger, WfuAnalytics {
    /**
     * Runs the lambda with this logger as its receiver and returns the lambda's result, so callers
     * can write logger { logIssueRaised(a, b) }.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) = action(this)

    // region: Properties

    fun setIdentifier(identifier: String) {
        adapter.setIdentifier(identifier)
    }

    /**
     * Holds the last firmware version set for each side. A side with no entry is reported as
     * "Unknown" in firmware error events.
     */
    private val firmwareVersions = mutableMapOf<Locus, String>()

    /**
     * Sets the local map and the adapter super property together, so firmware errors and other
     * events see the same version for a side.
     */
    override fun setFirmwareVersion(side: Locus, firmwareVersion: String?) {
        // A null version removes the side's entry instead of storing null, so later firmware
        // errors for that side fall back to "Unknown".
        synchronized(firmwareVersions) {
            firmwareVersion
                ?.let { firmwareVersions[side] = it }
                ?: firmwareVersions.remove(side)
        }

        // This when has no else branch, so it must cover every Locus value; adding a Locus value
        // means adding a key here.
        val key = when (side) {
            Locus.LEFT -> KEY_LEFT_FIRMWARE_VERSION
            Locus.RIGHT -> KEY_RIGHT_FIRMWARE_VERSION
        }
        // firmwareVersion may still be null at this point, so the map can carry a null value. The
        // unchecked cast only makes the type fit Map<String, Any>.
        @Suppress("UNCHECKED_CAST")
        adapter.registerSuperProperties(mapOf(key to firmwareVersion) as Map<String, Any>)
    }

    /**
     * Passes the feature flags exactly as the features object returns them, while setUserAccount
     * turns its role flags into strings. No clear method here removes these eight keys.
     */
    fun setClinicianAllowed(features: ClinicallyAllowedFeaturesVal) {
        adapter.setUserProperties(
            mapOf(
                KEY_CLINICIAN_ALLOWED_TELECOIL to features.isTelecoil,
                KEY_CLINICIAN_ALLOWED_WIRED_ACCESSORY to features.isWiredAccessory,
                KEY_CLINICIAN_ALLOWED_AUTO_TELECOIL to features.isAutoTelecoil,
                KEY_CLINICIAN_ALLOWED_WIRELESS_ACCESSORY to features.isWirelessAccessory,
                KEY_CLINICIAN_ALLOWED_VOLUME to features.isVolume,
                KEY_CLINICIAN_ALLOWED_SENSITIVITY to features.isSensitivity,
                KEY_CLINICIAN_ALLOWED_SPATIAL_NR to features.isSpatialNr,
                KEY_CLINICIAN_ALLOWED_TINNITUS_MASKER to features.isTinnitusMasker
            )
        )
    }

    /**
     * Any Laterality other than Unilateral is reported as "Bilateral". clearRecipientConfiguration
     * removes this same key.
     */
    fun setRecipientConfiguration(laterality: Laterality) {
        adapter.registerSuperProperties(
            mapOf(
                KEY_CONFIGURATION to when (laterality) {
                    is Laterality.Unilateral -> "Unilateral"
                    else -> "Bilateral"
                }
            )
        )
    }

    /**
     * The age is computed from the date of birth at call time, and only its bucket title is
     * stored. The title does not update later unless this method is called again.
     */
    fun setRecipientInformation(dob: DateOfBirth) {
        adapter.setUserProperties(
            mapOf(
                KEY_AGE_BUCKET to AnalyticsAgeBucket.forAge(dob.calculateAge()).title
            )
        )
    }

    /**
     * Each role flag is stored as the string "true" or "false". clearUserAccount removes all five
     * keys.
     */
    override fun setUserAccount(information: UserAccountInformation) {
        adapter.setUserProperties(
            mapOf(
                KEY_ROLE_RECIPIENT to information.isRecipient.toString(),
                KEY_ROLE_CLINICIAN to information.isClinician.toString(),
                KEY_ROLE_CARER to information.isCarer.toString(),
                KEY_ROLE_UNKNOWN to information.isUnknown.toString(),
                KEY_ROLE_OTHER to information.isOther.toString()
            )
        )
    }

    /**
     * Uses removeSuperProperties because setRecipientConfiguration registered this key as a super
     * property.
     */
    override fun clearRecipientConfiguration() {
        adapter.removeSuperProperties(listOf(KEY_CONFIGURATION))
    }

    /**
     * Uses removeUserProperties because setRecipientInformation stored the age bucket as a user
     * property.
     */
    override fun clearRecipientInformation() {
        adapter.removeUserProperties(listOf(KEY_AGE_BUCKET))
    }

    /**
     * Removes the same five role keys that setUserAccount writes.
     */
    override fun clearUserAccount() {
        adapter.removeUserProperties(
            listOf(
                KEY_ROLE_RECIPIENT,
                KEY_ROLE_CLINICIAN,
                KEY_ROLE_CARER,
                KEY_ROLE_UNKNOWN,
                KEY_ROLE_OTHER
            )
        )
    }

    /**
     * Stores the mode's title as a super property. No method here removes it.
     */
    fun setApplicationMode(mode: AnalyticsApplicationMode) {
        adapter.registerSuperProperties(
            mapOf(
                KEY_APPLICATION_MODE to mode.title
            )
        )
    }

    override fun setAshaCompatibility(ashaCompatibility: AnalyticsAshaCompatibility) {
        adapter.registerSuperProperties(
            mapOf(
                KEY_ASHA_COMPATIBILITY to ashaCompatibility.title
            )
        )
    }

    /**
     * The device list arrives already formatted as one string and is stored unchanged.
     */
    override fun setBondedDevices(bondedDevices: String) {
        adapter.registerSuperProperties(
            mapOf(
                KEY_BONDED_DEVICES to bondedDevices
            )
        )
    }

    // endregion

    // region: Session Events

    fun startConnectingToDevices(numberOfDevices: Int) {
        // Passes the device count straight through; pair this call with
        // completedConnectingToDevices.
        adapter.startConnectingToDevices(numberOfDevices)
    }

    fun completedConnectingToDevices(numberSuccessful: Int) {
        adapter.completedConnectingToDevices(numberSuccessful)
    }

    // endregion

    // region: Log

    override fun flush() {
        adapter.flush()
    }

    // endregion

    // region: Events

    fun logApplicationModeChange(newMode: AnalyticsApplicationMode,
                                 oldMode: AnalyticsApplicationMode) {
        // Records both the old and the new title, so one event shows the whole transition.
        adapter.logEvent("Application Mode Change", mapOf(
            "From" to oldMode.title,
            "To" to newMode.title
        ))
    }

    /**
     * The suppression covers the formatter built without an explicit locale.
     */
    @SuppressLint("SimpleDateFormat")
    override fun logAppCrash(crashId: String, crashTime: Date, stackTrace: String) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The pattern has no zone marker, so the output is the UTC wall time with no
        // suffix.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        // "Crash Exception Name" takes only the first line of the stack trace. If the trace has no
        // newline, substringBefore returns the whole trace, so both fields hold the same text.
        adapter.logEvent("Last Session Crashed", mapOf(
            "Crash Identifier" to crashId,
            "Crash Reason" to stackTrace,
            "Crash Exception Name" to stackTrace.substringBefore("\n"),
            "Crash Time" to format.format(crashTime)
        ))
    }

    fun logBluetooth(state: Int) {
        // The Bluetooth state is part of the event name, so each state becomes a separate event.
        // Foreground or background is read at the moment of logging.
        adapter.logEvent("Bluetooth State: ${CommonAnalyticsUtils.stringForBluetoothState(state)}", mapOf(
            "App State" to if (applicationStateProvider.applicationState.isForeground) {
                "Foreground"
            } else {
                "Background"
            }
        ))
    }

    override fun logEnableStreaming(side: Locus, state: String) {
        adapter.logEvent("Enabling Streaming", mapOf(
            "Side" to side.toAnalyticsString(),
            "Stage" to state
        ))
    }

    override fun logEnterDemoMode(from: DemoMode.Enter) {
        adapter.logEvent("Enter Demo Mode", mapOf(
            "From" to from.from
        ))
    }

    override fun logExitDemoMode(from: DemoMode.Exit) {
        adapter.logEvent("Exit Demo Mode", mapOf(
            "From" to from.from
        ))
    }

    override fun logFirmwareError(side: Locus, errorType: String, errorCode: Long) {
        // The side is written with toString() here, whereas other events use toAnalyticsString()
        // or name. The version is read from firmwareVersions, so it depends on setFirmwareVersion
        // being called first.
        adapter.logEvent("Firmware Error", mapOf(
            "Locus" to side.toString(),
            "Firmware Error Firmware Version" to (firmwareVersions[side] ?: "Unknown"),
            "Firmware Error Type" to when (errorType) {
                "StartupErrors" -> "Startup Firmware Error"
                "NonPanicErrors" -> "Non Panic Firmware Error"
                else -> errorType
            },
            "Firmware Error Code" to errorCode.toString()
        ))
    }

    override fun logFirmwareUpdateActivated(info: FirmwareUpdateInfo) {
        // Destructuring depends on FirmwareUpdateInfo's component order: locus, then current
        // version, then new version.
        val (locus, currentVersion, newVersion) = info
        val side = locus.toAnalyticsString()
        adapter.logEvent("Firmware Update: Activated", mapOf(
            "$side Firmware Current" to currentVersion.toAnalyticsString(),
            "$side Firmware New" to newVersion.run {
                "${productPlatform}:${revision}:${hardwarePlatform}:${majorRevision}:${buildType}:${minorRevision}"
            }
        ))
    }

    /**
     * The caller chooses the event name, and the consent flag becomes "Yes" or "No".
     */
    override fun logInAppUpdateAction(title: String, consented: Boolean) {
        adapter.logEvent(title, mapOf("Consent" to if (consented) "Yes" else "No"))
    }

    fun logIssueRaised(title: String, detail: String) {
        adapter.logEvent("Issue Raised", mapOf(
            "Title" to title,
            "Detail" to detail
        ))
    }

    override fun logLogoutDialogUserResponse(source: LogoutSource, didLogOut: Boolean) {
        // Written as "True" or "False" with capitals, unlike the lowercase strings from toString()
        // in setUserAccount.
        adapter.logEvent("Logout Dialog Dismissed", mapOf(
            "Source" to source.title,
            "Did Log Out" to if (didLogOut) "True" else "False"
        ))
    }

    override fun logOnboardingButtonPress(button: AnalyticsOnboardingButton,
                                          buttonType: AnalyticsButtonType,
                                          section: AnalyticsOnboardingSection) {
        adapter.logEvent("${button.title} onboarding", mapOf(
            "Button" to buttonType.title,
            "Onboarding Section" to section.title
        ))
    }

    /**
     * Shares the event name with the overload above but leaves out the "Button" property.
     */
    override fun logOnboardingButtonPress(button: AnalyticsOnboardingButton,
                                          section: AnalyticsOnboardingSection) {
        adapter.logEvent("${button.title} onboarding", mapOf(
            "Onboarding Section" to section.title
        ))
    }

    override fun logStaleKeyRequiringForcedDiffieHellman(side: Locus, source: String) {
        // Writes the side with name, not toAnalyticsString().
        adapter.logEvent("Stale key requiring forced Diffie Helman key exchange", mapOf(
            "Side" to side.name,
            "Source" to source
        ))
    }

    override fun logUnhandleableIntent(intent: Intent, customResponse: Boolean) {
        // intent.action can be null, so the cast lets the map fit Map<String, Any>; a null action
        // is passed on as it is.
        @Suppress("UNCHECKED_CAST")
        adapter.logEvent("Unhandleable Intent", mapOf(
            "Intent" to intent.action,
            "Custom response" to customResponse.toString()
        ) as Map<String, Any>)
    }

    override fun logVisitedScreen(screen: AnalyticsVisitedScreen,
                                  properties: Map<String, Any>?) {
        // The screen title is the event name, and the caller's properties are passed through
        // unchanged, including null.
        adapter.logEvent(screen.title, properties)
    }

    override fun logWfuConsentGivenPressed(screen: WfuScreen, updateInfo: List<FirmwareUpdateInfo>) {
        // Always includes "Screen", plus two keys for each update entry, prefixed with that
        // entry's side. If two entries have the same side, the later one overwrites the earlier.
        // An empty list sends only "Screen".
        adapter.logEvent("Firmware Update: User Consent", buildMap {
            this["Screen"] = screen.from
            updateInfo
                .forEach { (locus, currentVersion, newVersion) ->
                    val side = locus.toAnalyticsString()
                    this["$side Firmware Current"] = currentVersion.toAnalyticsString()
                    this["$side Firmware New"] = newVersion.run {
                        "${productPlatform}:${revision}:${hardwarePlatform}:${majorRevision}:${buildType}:${minorRevision}"
                    }
                }
        })
    }

    override fun logWfuLearnMorePressed(screen: WfuScreen) {
        adapter.logEvent("Firmware Update: Learn More", mapOf(
            "Screen" to screen.from
        ))
    }

    // endregion

    private companion object {
        /**
         * These strings are the property names sent to the adapter. Renaming a key that a set
         * method writes also changes which key the matching clear method removes.
         */
        private const val KEY_ROLE_RECIPIENT = "Role Recipient"
        private const val KEY_ROLE_CLINICIAN = "Role Clinician"
        private const val KEY_ROLE_CARER = "Role Carer"
        private const val KEY_ROLE_UNKNOWN = "Role Unknown"
        private const val KEY_ROLE_OTHER = "Role Other"

        private const val KEY_CONFIGURATION = "Configuration"
        private const val KEY_AGE_BUCKET = "Age Bucket"
        private const val KEY_APPLICATION_MODE = "Application Mode"
        private const val KEY_ASHA_COMPATIBILITY = "ASHA Compatibility"
        private const val KEY_BONDED_DEVICES = "Bonded Devices"

        private const val KEY_CLINICIAN_ALLOWED_TELECOIL = "Clinician allowed - Telecoil"
        private const val KEY_CLINICIAN_ALLOWED_WIRED_ACCESSORY = "Clinician allowed - Wired accessory"
        private const val KEY_CLINICIAN_ALLOWED_AUTO_TELECOIL = "Clinician allowed - Auto-telecoil"
        private const val KEY_CLINICIAN_ALLOWED_WIRELESS_ACCESSORY = "Clinician allowed - Wireless accessory"
        private const val KEY_CLINICIAN_ALLOWED_VOLUME = "Clinician allowed - Volume"
        private const val KEY_CLINICIAN_ALLOWED_SENSITIVITY = "Clinician allowed - Sensitivity"
        private const val KEY_CLINICIAN_ALLOWED_SPATIAL_NR = "Clinician allowed - Spatial NR"
        private const val KEY_CLINICIAN_ALLOWED_TINNITUS_MASKER = "Clinician allowed - Tinnitus masker"

        /**
         * Used only by setFirmwareVersion, which chooses between them by side.
         */
        private const val KEY_LEFT_FIRMWARE_VERSION = "Left Firmware Version"
        private const val KEY_RIGHT_FIRMWARE_VERSION = "Right Firmware Version"
    }
}
