/*
 * Turns typed app events into named analytics events with string-keyed property maps, and hands
 * them to the injected AnalyticsAdapter. Screen events go through logOperationScreen and
 * logRemoteCheckScreen. These repeat the screen name under the "screen" key, add the operation,
 * and also write an info line to SLog. The other events call adapter.logEvent directly and write
 * no SLog line. Typed arguments are reduced to their description strings, nullable measurements to
 * the text "nil", and dates to one fixed pattern. The class keeps no state besides the adapter, so
 * its methods may be called in any order.
 */
package com.privario.remotecheck.core.analytics

import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AnalyticsAlertScreen
import com.privario.remotecheck.core.model.AnalyticsAssessment
import com.privario.remotecheck.core.model.AnalyticsAudiogramTestOutcome
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsNoPaymentRequiredReason
import com.privario.remotecheck.core.model.AnalyticsOverlayScreen
import com.privario.remotecheck.core.model.AnalyticsPaymentResult
import com.privario.remotecheck.core.model.AnalyticsPhotoAction
import com.privario.remotecheck.core.model.AnalyticsPhotoType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.model.AnalyticsSpeechInNoisePhase
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DigitTripletTestEvent
import com.privario.remotecheck.core.model.Frequency
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.LocusUtils.toAnalyticsString
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each public method builds one event name and property map and ends in exactly one
 * adapter.logEvent call, either directly or through logRemoteCheckScreen. The property keys come
 * from the companion object, so the same key name is used for the same meaning across events.
 */
class AnalyticsLogger(private val adapter: AnalyticsAdapter) {

    /**
     * Uses DATA_TIME_FORMAT with 24-hour hours and no zone field, so 2 pm renders its hour as 14.
     * No time zone is set on the formatter, so it uses the JVM default zone. Locale.US keeps the
     * digits and separators fixed whatever the device locale is.
     */
    private fun formatForAnalytics(date: Date): String {
        // A new SimpleDateFormat is built on every call. SimpleDateFormat keeps mutable parse and
        // format state, so no formatter instance is shared between concurrent callers.
        val dateFormat = SimpleDateFormat(DATA_TIME_FORMAT, Locale.US)
        return dateFormat.format(date)
    }

    /**
     * Shortcut for screens whose only properties are the screen name and the operation. The map
     * always has exactly two entries, SCREEN and OPERATION.
     */
    private fun logOperationScreen(
        screenName: String,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = screenName,
            operation = operation,
            properties = mapOf(
                SCREEN to screenName,
                OPERATION to operation.description
            )
        )
    }

    /**
     * Common sink for every screen-style event. The screen name becomes the adapter event name,
     * and the caller's map is passed through unchanged. Callers put the same screen name under
     * SCREEN themselves, so it appears both as the event name and as a property.
     */
    private fun logRemoteCheckScreen(
        screenName: String,
        operation: AnalyticsScreenOperation,
        properties: Map<String, Any>
    ) {
        adapter.logEvent(screenName, properties)
        // Only the screen name and the operation are written to the local log; the other
        // properties reach only the adapter.
        SLog.i("Screen %s - Operation: %s", screenName, operation.description)
    }

    /**
     * Uses the TYPE key for the activity, whereas logActivityIntro reports its activity under
     * ACTIVITY_TYPE. Dashboards reading one event therefore need the matching key.
     */
    fun logActivityCompleted(
        type: AnalyticsActivityType,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Activity Completed",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Activity Completed",
                TYPE to type.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * activityPosition is passed through as an Int, so the adapter receives a number rather than
     * text, unlike the description-string properties beside it.
     */
    fun logActivityIntro(
        activityPosition: Int,
        type: AnalyticsActivityType,
        laterality: AnalyticsLaterality,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Activity Introduction",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Activity Introduction",
                ACTIVITY_POSITION to activityPosition,
                ACTIVITY_TYPE to type.description,
                LATERALITY to laterality.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * The current activity's description is sent under the ACTIVITY_ID key rather than a type key.
     */
    fun logActivityList(
        currentActivity: AnalyticsActivityType,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Activity List",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Activity List",
                ACTIVITY_ID to currentActivity.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * Alerts are always logged with the SHOW operation and without a SCREEN property. They bypass
     * logRemoteCheckScreen, so no SLog line is written.
     */
    fun logAnalyticsAlert(screen: AnalyticsAlertScreen) {
        val properties = mutableMapOf<String, Any>(
            OPERATION to AnalyticsScreenOperation.SHOW.description
        )
        // The when is used as an expression without an else branch, so every AnalyticsAlertScreen
        // value must be matched here. A new value added without a branch stops compilation instead
        // of logging an unnamed event.
        val screenName = when (screen) {
            // These six alerts build their name from the description. A description "X" yields the
            // event name "Remote Check X Alert".
            AnalyticsAlertScreen.DIAGNOSTICS_SENT,
            AnalyticsAlertScreen.SEND_DIAGNOSTICS_UNEXPECTED_ERROR,
            AnalyticsAlertScreen.UNABLE_TO_SEND_DIAGNOSTICS,
            AnalyticsAlertScreen.UNEXPECTED_ERROR,
            AnalyticsAlertScreen.WAITING_TO_SEND_SPINNING_BALLS,
            AnalyticsAlertScreen.UNEXPECTED_ERROR_CONTACT_CUSTOMER_SERVICES
                -> "Remote Check ${screen.description} Alert"

            // The remaining alerts use fixed names that do not carry the "Remote Check" prefix.
            AnalyticsAlertScreen.PROCESSOR_NOT_CONNECTED -> "Processor not connected"
            AnalyticsAlertScreen.PROCESSOR_NOT_CONNECTED_ON_ACTIVITY_START -> "Processor not connected on activity start"
            AnalyticsAlertScreen.PROCESSOR_CONNECT_TIMEOUT -> "Processor connect timeout"
            AnalyticsAlertScreen.PROCESSOR_SYNC_TIMEOUT -> "Processor sync timeout"
            AnalyticsAlertScreen.PAYMENT_AMOUNT_ADVICE -> "Payment Amount advice"
            AnalyticsAlertScreen.MAY_REQUIRE_PAYMENT_ADVICE -> "Payment may be required advice"
            AnalyticsAlertScreen.WAITING_FOR_INTERNET_ON_PAYMENTS -> "Waiting for internet on payments"
        }

        adapter.logEvent(screenName, properties)
    }

    /**
     * Closing an overlay is logged as a HIDE operation. The event name is "Overlay " followed by
     * the screen description. secondsShown is sent as a Float and isTimeout as a Boolean, so both
     * keep their numeric and boolean types in the adapter map.
     */
    fun logAnalyticsOverlayClose(screen: AnalyticsOverlayScreen, secondsShown: Float, isTimeout: Boolean) {
        val properties = mutableMapOf<String, Any>(
            OPERATION to AnalyticsScreenOperation.HIDE.description,
            SECONDS_SHOWN to secondsShown,
            IS_TIMEOUT to isTimeout
        )
        adapter.logEvent("Overlay ${screen.description}", properties)
    }

    /**
     * Reports the set of frequencies that is about to be tested again for one side. The list is
     * flattened into one string.
     */
    fun logAudiogramFrequenciesWillRepeat(
        frequencies: List<Frequency>,
        laterality: AnalyticsLaterality
    ) {
        // joinToString uses its default ", " separator and each Frequency's toString. Two
        // frequencies therefore arrive as one value of the form "first, second", and an empty list
        // arrives as an empty string.
        adapter.logEvent(
            name = "Remote Check Audiogram Frequencies",
            props = mapOf(
                FREQUENCIES to frequencies.joinToString(),
                LATERALITY to laterality.description
            )
        )
    }

    /**
     * Logs the result of testing one frequency on one side, together with the number of trials it
     * took.
     */
    fun logAudiogramFrequencyOutcome(
        trialCount: Int,
        outcome: AnalyticsAudiogramTestOutcome,
        stdErrorMillibels: Int?,
        frequency: Frequency,
        laterality: AnalyticsLaterality
    ) {
        // The standard error is sent as text in both cases. A value of 150 becomes "150", and null
        // becomes "nil", so the adapter never receives a missing value for this key.
        adapter.logEvent(
            name = "Remote Check Audiogram Outcome",
            props = mapOf(
                TRIAL_COUNT to trialCount,
                OUTCOME to outcome.description,
                STD_ERROR_MILLIBELS to (stdErrorMillibels?.toString() ?: "nil"),
                FREQUENCY to frequency.toString(),
                LATERALITY to laterality.description
            )
        )
    }

    /**
     * inTutorial selects the STAGE value: true gives "Tutorial" and false gives "Testing". No
     * other stage text can be produced here.
     */
    fun logAudiogramMain(
        inTutorial: Boolean,
        laterality: AnalyticsLaterality,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Audiogram",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Audiogram",
                STAGE to (if (inTutorial) "Tutorial" else "Testing"),
                LATERALITY to laterality.description,
                OPERATION to operation.description
            )
        )
    }

    fun logBillingInformation(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Billing information",
            operation = operation
        )
    }

    /**
     * Logs the review screen with the assessment's description.
     */
    fun logCheckReviewed(assessment: AnalyticsAssessment, operation: AnalyticsScreenOperation) {
        logRemoteCheckScreen(
            screenName = "Remote Check Reviewed",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Reviewed",
                ASSESSMENT to assessment.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * wasAbandoned is passed as a Boolean property next to the operation.
     */
    fun logContinueCheck(wasAbandoned: Boolean, operation: AnalyticsScreenOperation) {
        logRemoteCheckScreen(
            screenName = "Remote Check Continue Check",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Continue Check",
                WAS_ABANDONED to wasAbandoned,
                OPERATION to operation.description
            )
        )
    }

    /**
     * Logs the end of one section of the digit triplet test. The side and the event are recorded,
     * but no scores.
     */
    fun logDigitTripletTest(
        event: DigitTripletTestEvent,
        laterality: AnalyticsLaterality
    ) {
        adapter.logEvent(
            name = "Remote Check Completed Triplet Test section",
            props = mapOf(
                EVENT to event.description,
                LATERALITY to laterality.description
            )
        )
    }

    /**
     * Logs the final digit triplet result. The two Decibels values are optional and the two counts
     * are required.
     */
    fun logDigitTripletTestCompleted(
        event: DigitTripletTestEvent,
        speechRecognitionThreshold: Decibels?,
        standardDeviation: Decibels?,
        testTripletsCount: Int,
        testCorrectDigitsCount: Int,
        laterality: AnalyticsLaterality
    ) {
        // Both nullable Decibels values are sent via toString, or "nil" when absent, so THRESHOLD
        // and STANDARD_DEVIATION are always strings. The two counts are sent as Ints.
        adapter.logEvent(
            name = "Remote Check Completed Triplet Test",
            props = mapOf(
                EVENT to event.description,
                THRESHOLD to (speechRecognitionThreshold?.toString() ?: "nil"),
                STANDARD_DEVIATION to (standardDeviation?.toString() ?: "nil"),
                TEST_TRIPLETS_COUNT to testTripletsCount,
                TEST_CORRECT_DIGITS_COUNT to testCorrectDigitsCount,
                LATERALITY to laterality.description
            )
        )
    }

    fun logImplantCheckProgress(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Implant Check Progress",
            operation = operation
        )
    }

    /**
     * The interstitial type goes under TYPE and the side under LATERALITY.
     */
    fun logInterstitial(
        laterality: AnalyticsLaterality,
        type: AnalyticsInterstitialType,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Interstitial",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Interstitial",
                LATERALITY to laterality.description,
                TYPE to type.description,
                OPERATION to operation.description
            )
        )
    }

    fun logNoCheckAvailable(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check No Checks Available",
            operation = operation
        )
    }

    /**
     * A direct event with a single REASON property. No SCREEN or OPERATION keys are added.
     */
    fun logNoPaymentRequired(reason: AnalyticsNoPaymentRequiredReason) {
        adapter.logEvent(
            name = "Remote Check payment not required",
            props = mapOf(REASON to reason.description)
        )
    }

    fun logPaymentCustomerService(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Payment customer service",
            operation = operation
        )
    }

    fun logPaymentDetails(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Payment details",
            operation = operation
        )
    }

    /**
     * Records the payment outcome as its description under RESULT, as a plain event without screen
     * properties.
     */
    fun logPaymentResult(result: AnalyticsPaymentResult) {
        adapter.logEvent(
            name = "Remote Check payment",
            props = mapOf(RESULT to result.description)
        )
    }

    /**
     * The elapsed seconds are passed as a Long and not converted to text.
     */
    fun logPaymentSubmitted(secondsAfterCheckCompleted: Long) {
        adapter.logEvent(
            name = "Remote Check payment submit",
            props = mapOf(
                SECONDS_AFTER_CHECK_COMPLETED to secondsAfterCheckCompleted
            )
        )
    }

    fun logPaymentTermsAndConditions(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Payment Terms and Conditions",
            operation = operation
        )
    }

    /**
     * Photo screens report the photo kind under PHOTO_TYPE and the side under LATERALITY.
     */
    fun logPhotoCapture(
        laterality: AnalyticsLaterality,
        photoType: AnalyticsPhotoType,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Photo Capture",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Photo Capture",
                LATERALITY to laterality.description,
                PHOTO_TYPE to photoType.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * Unlike capture and instruction, the confirm screen identifies the photo by Locus. The Locus
     * is reduced with toAnalyticsString instead of by laterality.
     */
    fun logPhotoConfirm(
        locus: Locus,
        photoType: AnalyticsPhotoType,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Photo Confirm",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Photo Confirm",
                LOCUS to locus.toAnalyticsString(),
                PHOTO_TYPE to photoType.description,
                OPERATION to operation.description
            )
        )
    }

    fun logPhotoInstruction(
        laterality: AnalyticsLaterality,
        photoType: AnalyticsPhotoType,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Photo Instruction",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Photo Instruction",
                LATERALITY to laterality.description,
                PHOTO_TYPE to photoType.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * Only the DONE action carries locus and photo details. Every other action logs just the
     * ACTION property. The photo kind is stored under TYPE here, not under PHOTO_TYPE as on the
     * photo screens.
     */
    fun logPhotoTaken(action: AnalyticsPhotoAction, locus: Locus, photoType: AnalyticsPhotoType) {
        val props = mutableMapOf<String, Any>(ACTION to action.description)
        when (action) {
            AnalyticsPhotoAction.DONE -> {
                props[LOCUS] = locus.toAnalyticsString()
                props[TYPE] = photoType.description
            }

            else -> {}
        }
        adapter.logEvent("Remote Check Photo Taken", props)
    }

    /**
     * The question string is sent unchanged as the QUESTION property.
     */
    fun logQuestionnaire(question: String, operation: AnalyticsScreenOperation) {
        logRemoteCheckScreen(
            screenName = "Remote Check Questionnaire",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Questionnaire",
                QUESTION to question,
                OPERATION to operation.description
            )
        )
    }

    /**
     * The scheduled date is formatted with formatForAnalytics, so it follows the same pattern and
     * zone rules as the completion dates.
     */
    fun logRemoteCheckAvailable(
        allowStart: Boolean,
        scheduled: Date,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Available",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Available",
                ALLOW_START to allowStart,
                SCHEDULED to formatForAnalytics(scheduled),
                OPERATION to operation.description
            )
        )
    }

    /**
     * completionDate is formatted as text before sending. The completed and the completed-and-paid
     * events differ only in their event and screen name.
     */
    fun logRemoteCheckCompleted(
        completionDate: Date,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Completed",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Completed",
                COMPLETION_DATE to formatForAnalytics(completionDate),
                OPERATION to operation.description
            )
        )
    }

    fun logRemoteCheckCompletedWithPayment(
        completionDate: Date,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Completed and Paid for",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Completed and Paid for",
                COMPLETION_DATE to formatForAnalytics(completionDate),
                OPERATION to operation.description
            )
        )
    }

    /**
     * Uses the two-property screen shortcut, with no date attached.
     */
    fun logRemoteCheckCompletedWithoutUploading(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Completed Without Uploading",
            operation = operation
        )
    }

    /**
     * Throwable.toString gives the class name, followed by the message when there is one. The
     * message and the localized message can each be null, and they are passed to the adapter as
     * "nil".
     */
    fun logRemoteCheckError(error: Throwable) {
        // The error is sent straight to the adapter, so unlike screen events it produces no SLog
        // line.
        adapter.logEvent(
            name = "Remote Check Error",
            props = mapOf(
                ERROR_TYPE to error.toString(),
                DESCRIPTION to (error.message ?: "nil"),
                LOCALIZED_DESCRIPTION to (error.localizedMessage ?: "nil")
            )
        )
    }

    /**
     * The event name mentions waiting for internet, and the event carries only SCREEN and
     * OPERATION.
     */
    fun logRemoteCheckWaitingForPaymentStatus(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Payment waiting for internet",
            operation = operation
        )
    }

    fun logResumeRemoteCheckPayment(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Resume Payment step",
            operation = operation
        )
    }

    /**
     * The side is sent so the event shows which processor should go back on the ear.
     */
    fun logReturnProcessorToEar(laterality: AnalyticsLaterality, operation: AnalyticsScreenOperation) {
        logRemoteCheckScreen(
            screenName = "Remote Check Return Processor to Ear",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Return Processor to Ear",
                LATERALITY to laterality.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * phase is sent by description under PHASE, alongside the side and the operation.
     */
    fun logSpeechInNoiseMain(
        phase: AnalyticsSpeechInNoisePhase,
        laterality: AnalyticsLaterality,
        operation: AnalyticsScreenOperation
    ) {
        logRemoteCheckScreen(
            screenName = "Remote Check Speech In Noise",
            operation = operation,
            properties = mapOf(
                SCREEN to "Remote Check Speech In Noise",
                PHASE to phase.description,
                LATERALITY to laterality.description,
                OPERATION to operation.description
            )
        )
    }

    /**
     * Introduction and permission screens for third-party sharing are logged as separate screen
     * names with the same two properties.
     */
    fun logThirdPartySharingIntroduction(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Third Party Sharing Introduction",
            operation = operation
        )
    }

    fun logThirdPartySharingPermission(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Third Party Sharing Permission",
            operation = operation
        )
    }

    /**
     * java.net.URL throws MalformedURLException for text without a known protocol. Nothing here
     * catches it, so a malformed link surfaces to the caller and no event is logged.
     */
    fun logUserTappedOnUrlInMessage(url: String) {
        // The parsed URL shadows the String parameter from here on, so later uses of url refer to
        // the parsed object.
        val url = URL(url)
        val host = url.host
        if (host == null || host.isBlank()) {
            // No usable host: log the tap without any properties
            adapter.logEvent("Remote Counselling user tapped on URL")
        } else {
            // The path is only logged for the own domain; other hosts log the host alone
            val properties = if (host.endsWith("maker.example", ignoreCase = true)) {
                // getPath excludes the query and the fragment. A link on a matching host with path
                // "/a/b?x=1" logs PATH as "/a/b", and HOST_AND_PATH as the host followed by
                // "/a/b".
                mapOf(
                    HOST_NAME to url.host,
                    PATH to url.path,
                    HOST_AND_PATH to url.host + url.path
                )
            } else {
                // For other hosts, HOST_AND_PATH holds only the host, so the key exists in both
                // branches and no path from outside the matching domain is recorded.
                mapOf(
                    HOST_NAME to url.host,
                    HOST_AND_PATH to url.host
                )
            }
            // The event name is the same in both branches; only the property set differs.
            adapter.logEvent("Remote Counselling user tapped on URL", properties)
        }
    }

    /**
     * Uses the two-property screen shortcut like the other plain screens.
     */
    fun logYourProgress(operation: AnalyticsScreenOperation) {
        logOperationScreen(
            screenName = "Remote Check Your Progress",
            operation = operation
        )
    }

    /**
     * Holds the property key names shared by all events, plus the date pattern. Changing a value
     * renames that property in every event that uses it.
     */
    private companion object {
        @Deprecated("Internal constant.")
        private const val ACTION = "action"

        @Deprecated("Internal constant.")
        private const val ACTIVITY_ID = "activityId"

        @Deprecated("Internal constant.")
        private const val ACTIVITY_POSITION = "activityPosition"

        @Deprecated("Internal constant.")
        private const val ACTIVITY_TYPE = "activityType"

        @Deprecated("Internal constant.")
        private const val ALLOW_START = "allowStart"

        @Deprecated("Internal constant.")
        private const val ASSESSMENT = "assessment"

        @Deprecated("Internal constant.")
        private const val COMPLETION_DATE = "completionDate"

        /**
         * A SimpleDateFormat pattern, not a property key. The quoted T is literal text between the
         * date and the time.
         */
        @Deprecated("Internal constant.")
        private const val DATA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

        @Deprecated("Internal constant.")
        private const val DESCRIPTION = "description"

        @Deprecated("Internal constant.")
        private const val ERROR_TYPE = "errorType"

        @Deprecated("Internal constant.")
        private const val EVENT = "event"

        @Deprecated("Internal constant.")
        private const val FREQUENCIES = "frequencies"

        @Deprecated("Internal constant.")
        private const val FREQUENCY = "frequency"

        /**
         * Holds the host alone, or the host plus path, depending on the branch taken in
         * logUserTappedOnUrlInMessage.
         */
        @Deprecated("Internal constant.")
        private const val HOST_AND_PATH = "hostAndPath"

        @Deprecated("Internal constant.")
        private const val HOST_NAME = "hostname"

        @Deprecated("Internal constant.")
        private const val IS_TIMEOUT = "isTimeout"

        @Deprecated("Internal constant.")
        private const val LATERALITY = "laterality"

        @Deprecated("Internal constant.")
        private const val LOCALIZED_DESCRIPTION = "localizedDescription"

        @Deprecated("Internal constant.")
        private const val LOCUS = "locus"

        @Deprecated("Internal constant.")
        private const val OPERATION = "operation"

        @Deprecated("Internal constant.")
        private const val OUTCOME = "outcome"

        @Deprecated("Internal constant.")
        private const val PATH = "path"

        @Deprecated("Internal constant.")
        private const val PHASE = "phase"

        @Deprecated("Internal constant.")
        private const val PHOTO_TYPE = "photoType"

        @Deprecated("Internal constant.")
        private const val QUESTION = "question"

        @Deprecated("Internal constant.")
        private const val REASON = "reason"

        @Deprecated("Internal constant.")
        private const val RESULT = "result"

        @Deprecated("Internal constant.")
        private const val SCHEDULED = "scheduled"

        @Deprecated("Internal constant.")
        private const val SCREEN = "screen"

        @Deprecated("Internal constant.")
        private const val SECONDS_AFTER_CHECK_COMPLETED = "secondsAfterCheckCompleted"

        @Deprecated("Internal constant.")
        private const val SECONDS_SHOWN = "secondsShown"

        @Deprecated("Internal constant.")
        private const val STAGE = "stage"

        @Deprecated("Internal constant.")
        private const val STANDARD_DEVIATION = "standardDeviation"

        /**
         * The value stored under this key is always a string, either the decimal number or "nil".
         */
        @Deprecated("Internal constant.")
        private const val STD_ERROR_MILLIBELS = "stdErrorMillibels"

        @Deprecated("Internal constant.")
        private const val TEST_CORRECT_DIGITS_COUNT = "testCorrectDigitsCount"

        @Deprecated("Internal constant.")
        private const val TEST_TRIPLETS_COUNT = "testTripletsCount"

        @Deprecated("Internal constant.")
        private const val THRESHOLD = "threshold"

        @Deprecated("Internal constant.")
        private const val TRIAL_COUNT = "trialCount"

        /**
         * Used by several events: activity completed, interstitial, and the DONE branch of photo
         * taken, each with its own kind of description.
         */
        @Deprecated("Internal constant.")
        private const val TYPE = "type"

        @Deprecated("Internal constant.")
        private const val WAS_ABANDONED = "wasAbandoned"
    }
}
