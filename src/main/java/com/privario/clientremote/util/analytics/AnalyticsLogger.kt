/*
 * Turns app, onboarding, Bluetooth, account and firmware-update events into named analytics events
 * with string properties, and forwards them to an AnalyticsAdapter. It also keeps two kinds of
 * persistent attributes on the adapter. Super properties set through the superProperties map are
 * accumulated, so each setter resends the whole known set. User properties carry role flags and an
 * age bucket. The ApplicationStateProvider is read only when Bluetooth state is logged, and only
 * at the moment of the call.
 */
package com.privario.clientremote.util.analytics

import android.content.Intent
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.clientremote.model.AnalyticsAgeBucket
import com.privario.clientremote.model.AnalyticsApplicationMode
import com.privario.nucleussmart.core.model.AnalyticsButtonType
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.cds.account.UserAccountInformation
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.model.DateOfBirth
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.AnalyticsAshaCompatibility
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.wfu.WfuAnalytics
import com.privario.wfu.util.toAtlas

class AnalyticsLogger(
    private val applicationStateProvider: ApplicationStateProvider,
    private val adapter: AnalyticsAdapter
) : CommonAnalyticsLogger, SpapiConnectorAnalyticsLogger, WfuAnalytics {

    /**
     * Mapping of the super keys we have set with the latest set values for each.
     * Used when setting individual values as we will always submit all super properties, however
     * we may not know the values of all keys at a given time.
     */
    private val superProperties = mutableMapOf<String, String?>()

    /**
     * Runs the block immediately with this logger as its receiver, so callers can write logger {
     * logIssueRaised(a, b) } instead of naming the logger for each call.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action.invoke(this)
    }

    /**
     * The screen's title becomes the event name, and the properties map, which may be null, is
     * passed on unchanged.
     */
    override fun logVisitedScreen(screen: AnalyticsVisitedScreen, properties: Map<String, String>?) {
        adapter.logEvent(screen.title, properties)
    }

    override fun logEnableStreaming(side: Locus, stage: String) {
        // The enum name is lowercased, so Locus.LEFT is reported as "left".
        val sideStr = side.name.toLowerCase()

        adapter.logEvent("Enabling Streaming", mapOf("Side" to sideStr, "Stage" to stage))
    }

    override fun setAshaCompatibility(ashaCompatibility: AnalyticsAshaCompatibility) {
        superProperties[KEY_ASHA_COMPATIBILITY] = ashaCompatibility.title
        // toMap hands the adapter a copy of the accumulated map. Later writes to superProperties
        // therefore cannot alter what was already submitted.
        adapter.setSuperProperties(superProperties.toMap())
    }

    /**
     * A null firmwareVersion is stored as a null value under the side's key rather than removing
     * it, so the key is still included in every later submission.
     */
    override fun setFirmwareVersion(side: Locus, firmwareVersion: String?) {
        when (side) {
            Locus.LEFT -> superProperties[KEY_LEFT_FIRMWARE_VERSION] = firmwareVersion
            Locus.RIGHT -> superProperties[KEY_RIGHT_FIRMWARE_VERSION] = firmwareVersion
        }

        adapter.setSuperProperties(superProperties.toMap())
    }

    override fun logOnboardingButtonPress(
        button: AnalyticsOnboardingButton,
        section: AnalyticsOnboardingSection
    ) {
        // The event name is derived from the button, so a button titled "Next" logs "Next
        // onboarding". The overload below uses the same name and adds a "Button" property.
        val title = "${button.title} onboarding"
        adapter.logEvent(
            title,
            mapOf("Onboarding Section" to section.title)
        )
    }

    override fun logOnboardingButtonPress(
        button: AnalyticsOnboardingButton,
        buttonType: AnalyticsButtonType,
        section: AnalyticsOnboardingSection
    ) {
        val title = "${button.title} onboarding"
        adapter.logEvent(
            title,
            mapOf(
                "Button" to buttonType.title,
                "Onboarding Section" to section.title
            )
        )
    }

    /**
     * didLogOut is sent as capitalised "True"/"False", while logUnhandleableIntent sends
     * Boolean.toString's lowercase "true"/"false". Any change to either must keep the format its
     * consumers expect.
     */
    override fun logLogoutDialogUserResponse(source: LogoutSource, didLogOut: Boolean) {
        adapter.logEvent(
            "Logout Dialog Dismissed",
            mapOf(
                "Source" to source.title,
                "Did Log Out" to if (didLogOut) "True" else "False"
            )
        )
    }

    override fun logUnhandleableIntent(intent: Intent, customResponse: Boolean) {
        // intent.action can be null, so the "Intent" value may be null.
        adapter.logEvent(
            "Unhandleable Intent",
            mapOf(
                "Intent" to intent.action,
                "Custom response" to customResponse.toString()
            )
        )
    }

    /**
     * Log an issue being raised by a user
     *
     * @param title Title of issue
     * @param detail Detail of issue
     */
    fun logIssueRaised(title: String, detail: String) {
        // Title and detail are sent verbatim as given by the caller.
        adapter.logEvent(
            "Issue Raised",
            mapOf(
                "Title" to title,
                "Detail" to detail
            )
        )
    }

    /**
     * Log a change to the application mode.
     *
     * @param newMode The new application mode set by the user.
     * @param oldMode The old application mode set by the user.
     */
    fun logApplicationModeChange(newMode: AnalyticsApplicationMode, oldMode: AnalyticsApplicationMode) {
        // The old mode is reported under "From" and the new one under "To", which is the reverse
        // of the parameter order.
        adapter.logEvent(
            "Application Mode Change",
            mapOf(
                "From" to oldMode.title,
                "To" to newMode.title
            )
        )
    }

    override fun logEnterDemoMode(from: DemoMode.Enter) {
        adapter.logEvent("Enter Demo Mode", mapOf("From" to from.from))
    }

    override fun logExitDemoMode(from: DemoMode.Exit) {
        adapter.logEvent("Exit Demo Mode", mapOf("From" to from.from))
    }

    /**
     * Log regarding bluetooth state
     *
     * @param state new bluetooth state
     */
    fun logBluetooth(state: Int) {
        // The state string is embedded in the event name, so each Bluetooth state produces a
        // differently named event. Foreground or background is sampled when this runs, not when
        // the state changed.
        adapter.logEvent(
            "Bluetooth State: ${AnalyticsUtils.stringForBluetoothState(state)}",
            mapOf(
                "App State" to (if (applicationStateProvider.getApplicationState().isForeground) "Foreground" else "Background")
            )
        )
    }

    /**
     * Set app mode for user session
     *
     * @param mode new mode
     */
    fun setApplicationMode(mode: AnalyticsApplicationMode) {
        // Stored with the other super properties so that the next setter resends the mode as well.
        superProperties[KEY_APPLICATION_MODE] = mode.title

        adapter.setSuperProperties(superProperties.toMap())
    }

    override fun setBondedDevices(bondedDevices: String) {
        // The caller supplies the already formatted string, which is stored as-is.
        superProperties[KEY_BONDED_DEVICES] = bondedDevices

        adapter.setSuperProperties(superProperties.toMap())

    }

    override fun flush() {
        adapter.flush()
    }

    fun completedConnectingToDevices(numberSuccessful: Int) {
        // Passed straight to the adapter. The caller gives the count that succeeded here and the
        // expected count to startConnectingToDevices.
        adapter.completedConnectingToDevices(numberSuccessful)
    }

    fun startConnectingToDevices(numberOfDevices: Int) {
        adapter.startConnectingToDevices(numberOfDevices)
    }

    /** Set the unique device identifier for the device. */
    fun setIdentifier(identifier: String) {
        adapter.setIdentifier(identifier)
    }

    override fun setUserAccount(information: UserAccountInformation) {
        // The five role flags are sent as "true"/"false" strings. clearUserAccount removes exactly
        // these five keys, so a role added here must also be added there.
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

    /** Set the age bucket for the recipient */
    fun setRecipientInformation(dob: DateOfBirth) {
        // Age is computed from the date of birth at the time of the call and reduced to its bucket
        // title, so the raw date is never sent.
        adapter.setUserProperties(
            mapOf(
                KEY_AGE_BUCKET to AnalyticsAgeBucket.forAge(dob.calculateAge()).title
            )
        )
    }

    override fun clearRecipientInformation() {
        // Only the age bucket is removed, and the role properties are kept.
        adapter.removeUserProperties(listOf(KEY_AGE_BUCKET))
    }

    override fun clearRecipientConfiguration() {
        // Removes the configuration key through the adapter.
        adapter.removeSuperProperties(listOf(KEY_CONFIGURATION))
    }

    /** Set the device configuration for the user as either Bilateral or Unilateral */
    fun setRecipientConfiguration(laterality: Laterality) {
        // Any Laterality other than Unilateral is reported as "Bilateral".
        val configuration = when (laterality) {
            is Laterality.Unilateral -> "Unilateral"
            else -> "Bilateral"
        }

        // This key is sent on its own and is not recorded in superProperties, so the snapshots
        // sent by the other setters do not contain it.
        adapter.setSuperProperties(mapOf(KEY_CONFIGURATION to configuration))
    }

    override fun logFirmwareUpdateActivated(
        info: Triple<Locus, FirmwareVersionVal, DeviceFirmwareVersion_1_0>
    ) {
        // Destructures the triple into the side, the installed version (converted with toAtlas)
        // and the target version.
        val (locus, firmwareVersion, newVersion) = info
        val sideStr = locus.name.toLowerCase()
        val currentVersion = firmwareVersion.toAtlas()

        // Six version fields are joined with ":" in this fixed order, not in major/minor order.
        // For example, fields 1 through 6 produce "1:2:3:4:5:6" under a key such as "left Firmware
        // Current". Anything that parses these strings depends on this order.
        val currentTriple = "$sideStr Firmware Current" to sequenceOf(
            currentVersion.productPlatform,
            currentVersion.revision,
            currentVersion.hardwarePlatform,
            currentVersion.majorRevision,
            currentVersion.buildType,
            currentVersion.minorRevision
        ).joinToString(":")

        val newTriple = "$sideStr Firmware New" to sequenceOf(
            newVersion.productPlatform,
            newVersion.revision,
            newVersion.hardwarePlatform,
            newVersion.majorRevision,
            newVersion.buildType,
            newVersion.minorRevision
        ).joinToString(":")

        // Only the two per-side keys are sent, with no "Screen" property, unlike the consent
        // event.
        val properties: Map<String, Any?> = mapOf(
            currentTriple,
            newTriple
        )

        adapter.logEvent("Firmware Update: Activated", properties)
    }

    override fun logWfuConsentGivenPressed(
        screen: WfuScreen,
        updateInfo: List<Triple<Locus, FirmwareVersionVal, DeviceFirmwareVersion_1_0>>
    ) {
        // The fold starts from a mutable map already holding "Screen" and adds two keys per
        // triple. An empty list sends only "Screen". A left and a right entry give five
        // properties. Two entries for the same side overwrite each other, and the later one wins.
        val properties: Map<String, Any> = updateInfo.fold(mutableMapOf<String, Any>("Screen" to screen.from)) { acc, x ->
            val (locus, firmwareVersion, newVersion) = x
            val sideStr = locus.name.toLowerCase()
            val currentVersion = firmwareVersion.toAtlas()

            // The same field order and ":" separator as in logFirmwareUpdateActivated, so current
            // and new strings from both events can be compared directly.
            acc[("$sideStr Firmware Current")] = sequenceOf(
                currentVersion.productPlatform,
                currentVersion.revision,
                currentVersion.hardwarePlatform,
                currentVersion.majorRevision,
                currentVersion.buildType,
                currentVersion.minorRevision
            ).joinToString(":")

            acc[("$sideStr Firmware New")] = sequenceOf(
                newVersion.productPlatform,
                newVersion.revision,
                newVersion.hardwarePlatform,
                newVersion.majorRevision,
                newVersion.buildType,
                newVersion.minorRevision
            ).joinToString(":")

            // The same map is returned and carried into the next iteration.
            acc
        }

        adapter.logEvent(
            title = "Firmware Update: User Consent",
            properties = properties
        )
    }

    /**
     * Only the screen is reported, with no version details.
     */
    override fun logWfuLearnMorePressed(screen: WfuScreen) {
        adapter.logEvent(
            title = "Firmware Update: Learn More",
            properties = mapOf("Screen" to screen.from)
        )
    }

    /**
     * Log a stale key on the [side] that requires a forced Diffie-Hellman key exchange.
     */
    override fun logStaleKeyRequiringForcedDiffieHellman(side: Locus, source: String) {
        // side.name is not lowercased here, so this event reports "LEFT" where the streaming and
        // firmware events report "left".
        adapter.logEvent("Stale key requiring forced Diffie Helman key exchange", mapOf("Side" to side.name, "Source" to source))
    }

    companion object {

        /**
         * These strings are the property names seen in the analytics output, so renaming one
         * changes the reported key and separates it from earlier data.
         */
        private const val KEY_APPLICATION_MODE = "Application Mode"
        private const val KEY_ASHA_COMPATIBILITY = "ASHA Compatibility"
        private const val KEY_BONDED_DEVICES = "Bonded Devices"
        private const val KEY_LEFT_FIRMWARE_VERSION = "Left Firmware Version"
        private const val KEY_RIGHT_FIRMWARE_VERSION = "Right Firmware Version"
        private const val KEY_CONFIGURATION = "Configuration"
        private const val KEY_AGE_BUCKET = "Age Bucket"
        private const val KEY_ROLE_RECIPIENT = "Role Recipient"
        private const val KEY_ROLE_CLINICIAN = "Role Clinician"
        private const val KEY_ROLE_CARER = "Role Carer"
        private const val KEY_ROLE_UNKNOWN = "Role Unknown"
        private const val KEY_ROLE_OTHER = "Role Other"
    }
}
