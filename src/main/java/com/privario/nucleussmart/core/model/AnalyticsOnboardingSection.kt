/*
 * Lists the onboarding stages, each with its PascalCase string in title.
 */
package com.privario.nucleussmart.core.model

/**
 * Titles are written out rather than derived from name, so a renamed constant keeps its old string
 * unless title is changed too.
 */
enum class AnalyticsOnboardingSection(val title: String) {
    WELCOME_CAROUSEL("WelcomeCarousel"),
    GET_STARTED("GetStarted"),
    RECIPIENT_LOGIN("RecipientLogin"),
    LOGGED_IN("LoggedIn"),
    PAIRING("Pairing"),
    PROCESSORS_DETECTED("ProcessorsDetected"),
    PROCESSORS_NOT_DETECTED("ProcessorsNotDetected"),
    CONNECTING_TO_PROCESSORS("ConnectingToProcessors"),
    DETAILED_PAIRING_INSTRUCTIONS("DetailedPairingInstructions"),
    PAIRED_DEVICES("PairedDevices"),
    PHYSICAL_PRESENCE_TEST("PhysicalPresenceTest"),
    ENABLE_AUDIO_STREAMING("EnableAudioStreaming"),
    SYSTEM_SOUNDS("SystemSounds"),
    NOTIFICATION_REQUEST("NotificationRequest"),
    LOCATION_REQUEST("LocationRequest"),
    SETUP_COMPLETE("SetupComplete");
}
