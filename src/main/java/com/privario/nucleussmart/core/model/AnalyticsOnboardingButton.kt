/*
 * Lists the onboarding buttons, each with a hand-written PascalCase string in title that is kept
 * separate from the constant name.
 */
package com.privario.nucleussmart.core.model

/**
 * Several titles are identical to ones in AnalyticsOnboardingSection, such as GetStarted, LoggedIn
 * and LocationRequest, so a string alone does not show which enum it came from.
 */
enum class AnalyticsOnboardingButton(val title: String) {
    ACTION_BAR_NAVIGATION("ActionBarNavigation"),
    GET_STARTED("GetStarted"),
    TERMS_OF_SERVICE("TermsOfService"),
    LOG_IN_OR_CREATE_ACCOUNT("LogInOrCreateAccount"),
    CREATE_ACCOUNT("CreateAccount"),
    LOGGED_IN("LoggedIn"),
    SET_UP_YOUR_PROCESSORS("SetUpYourProcessors"),
    NUCLEUS7_INTRODUCTION("Nucleus7Introduction"),
    LOG_OUT("LogOut"),
    FORGOT_PASSWORD("ForgotPassword"),
    LEARN_MORE("LearnMore"),
    TRY_DETECT_AGAIN("TryDetectAgain"),
    TRY_PAIRING_AGAIN("TryPairingAgain"),
    PROCESSORS_NOT_DETECTED("ProcessorsNotDetected"),
    USER_NOTIFICATION_REQUEST("UserNotificationRequest"),
    LOCATION_REQUEST("LocationRequest"),
    START_APP("StartApp"),
    DETAILED_PAIRING_INSTRUCTIONS("DetailedPairingInstructions"),
    VERIFY_PROCESSORS("VerifyProcessors"),
    VIEW_PAIRING_GUIDE("ViewPairingGuide"),
    RESTART_PHYSICAL_PRESENCE_TEST("RestartPhysicalPresenceTest"),
    NEXT_PHYSICAL_PRESENCE_TEST("NextPhysicalPresenceTest"),
    PHYSICAL_PRESENCE_TESTS_COMPLETE("PhysicalPresenceTestsComplete"),
    /**
     * Continue and not-now choices come in pairs, one pair for audio streaming and one for system
     * sounds.
     */
    AUDIO_STREAMING_CONTINUE("AudioStreamingContinue"),
    AUDIO_STREAMING_NOT_NOW("AudioStreamingNotNow"),
    SYSTEM_SOUNDS_CONTINUE("SystemSoundsContinue"),
    SYSTEM_SOUNDS_NOT_NOW("SystemSoundsNotNow");
}
