/*
 * Pairs each menu button constant with a fixed title string.
 */
package com.privario.nucleussmart.controls.model

/**
 * Titles are set explicitly, so renaming a constant leaves its title unchanged.
 */
enum class AnalyticsMenuButton(val title: String) {
    HEARING_TRACKER("HearingTracker"),
    FIND_MY_SOUND_PROCESSOR("FindMySoundProcessor"),
    REMOTE_CHECK("RemoteCheck"),
    REMOTE_COUNSELLING("RemoteCounselling"),
    REMOTE_ASSIST("RemoteAssist"),
    APP_SETTINGS("AppSettings"),
    HELP("Help"),
    RESET_TO_CLINICAL_DEFAULTS("ResetToClinicalDefaults"),
    START_DEMO_MODE("StartDemoMode"),
    EXIT_DEMO_MODE("ExitDemoMode"),
}
