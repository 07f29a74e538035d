/*
 * Lists screens with a fixed string in title for each; titles do not always follow the constant
 * name.
 */
package com.privario.nucleussmart.core.model

/**
 * Read titles from the value rather than building them from name: OBSOLETE_APPLICATION maps to
 * ObsoleteApplicationScreen, EXPANDED_AUDIO_SOURCES_SCREEN to ExpandedAudioSourceScreen, and
 * WFU_RELEASE_NOTES_SCREEN to FirmwareUpdateNotesScreen.
 */
enum class AnalyticsVisitedScreen(val title: String) {
    SKIPPED_FOR_LOGGING("SkippedForLogging"),
    WELCOME_SCREEN("WelcomeScreen"),
    ACTIVATION_CODE_SCREEN("ActivationCodeScreen"),
    UPLIFT_SCREEN("UpliftScreen"),
    DATA_SYNC_CONSENT_SCREEN("DataSyncConsentScreen"),
    OBSOLETE_APPLICATION("ObsoleteApplicationScreen"),
    UPDATE_APPLICATION("UpdateApplicationScreen"),
    ROOT_CONTROL_SCREEN("RootControlScreen"),
    EXPANDED_VOLUME_SCREEN("ExpandedVolumeScreen"),
    EXPANDED_AUDIO_SOURCES_SCREEN("ExpandedAudioSourceScreen"),
    LOGIN_SCREEN("LoginScreen"),
    SETTINGS_SCREEN("SettingsScreen"),
    SETTINGS_ABOUT_SCREEN("SettingsAboutScreen"),
    SETTINGS_DATA_SYNC_SCREEN("SettingsDataSyncScreen"),
    SETTINGS_CLINIC_DATA_SHARING_SCREEN("SettingsClinicDataSharingScreen"),
    /**
     * From here on, titles start with Setting rather than Settings, as in
     * SettingFirmwareUpdateScreen; SETTINGS_AUDIO_STREAMING_SCREEN is the one exception and keeps
     * Settings.
     */
    SETTINGS_FIRMWARE_UPDATE_SCREEN("SettingFirmwareUpdateScreen"),
    SETTINGS_BILATERAL_CONTROL_SCREEN("SettingBilateralControlScreen"),
    SETTINGS_NOTIFICATIONS_SCREEN("SettingNotificationsScreen"),
    SETTINGS_PROCESSOR_SETTINGS_SCREEN("SettingProcessorSettingsScreen"),
    SETTINGS_AUDIO_STREAMING_SCREEN("SettingsAudioStreamingScreen"),
    SETTINGS_DIAGNOSTICS_SCREEN("SettingDiagnosticsScreen"),
    SETTINGS_REGULATORY_SCREEN("SettingRegulatoryScreen"),
    SETTINGS_TERMS_OF_USE_SCREEN("SettingTermsOfUseScreen"),
    SETTINGS_ATTRIBUTIONS_SCREEN("SettingAttributionsScreen"),
    SETTINGS_PAYMENTS_TERMS_OF_USE_SCREEN("SettingPaymentsTermsOfUseScreen"),
    SETTINGS_ACCOUNT_DELETION_SCREEN("SettingAccountDeletionScreen"),
    PROCESSOR_STATUS_SCREEN("ProcessorStatusScreen"),
    PAIRING_SCREEN("PairingScreen"),
    AUDIO_STREAMING_SETUP_SCREEN("AudioStreamingSetupScreen"),
    SETUP_COMPLETED_SCREEN("SetupCompletedScreen"),
    FMP_MAP_SCREEN("FmpMapScreen"),
    FMP_NEARBY_SCREEN("FmpNearbyScreen"),
    FMP_MAP_HELP_SCREEN("FmpMapHelpScreen"),
    FMP_NEARBY_HELP_SCREEN("FmpNearbyHelpScreen"),
    PHYSICAL_PRESENCE_TEST_SCREEN("PhysicalPresenceTestScreen"),
    HEARING_TRACKER_SCREEN("HearingTrackerScreen"),
    TERMS_OF_USE_SCREEN("TermsOfUseScreen"),
    SOUND_CHECK_WELCOME_INTRO_SCREEN("SoundCheckWelcomeIntroScreen"),
    SOUND_CHECK_RECORDING_LIST_SCREEN("SoundCheckRecordingListScreen"),
    WFU_RELEASE_NOTES_SCREEN("FirmwareUpdateNotesScreen");
}
