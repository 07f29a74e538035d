/*
 * Converts settings-layer values into analytics values: a settings screen type becomes the
 * visited-screen value it reports, and an audio streaming state becomes its reporting enum or
 * null. Both are when expressions with no else branch, so adding a Type constant or an AshaState
 * case stops compilation until it is mapped here.
 */
package com.privario.nucleussmart.settings.model

import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity.Type
import com.privario.sabretooth.model.AshaState

/**
 * Maps each settings screen type one to one onto its visited-screen value, for example
 * Type.DIAGNOSTICS to SETTINGS_DIAGNOSTICS_SCREEN.
 */
internal val Type.analyticsScreen: AnalyticsVisitedScreen
    get() {
        return when (this) {
            Type.SETTING -> AnalyticsVisitedScreen.SETTINGS_SCREEN
            Type.ABOUT -> AnalyticsVisitedScreen.SETTINGS_ABOUT_SCREEN
            Type.DATA_SYNC -> AnalyticsVisitedScreen.SETTINGS_DATA_SYNC_SCREEN
            Type.CLINIC_DATA_SHARING -> AnalyticsVisitedScreen.SETTINGS_CLINIC_DATA_SHARING_SCREEN
            Type.FIRMWARE_UPDATE -> AnalyticsVisitedScreen.SETTINGS_FIRMWARE_UPDATE_SCREEN
            Type.BILATERAL_CONTROL -> AnalyticsVisitedScreen.SETTINGS_BILATERAL_CONTROL_SCREEN
            Type.NOTIFICATIONS -> AnalyticsVisitedScreen.SETTINGS_NOTIFICATIONS_SCREEN
            Type.PROCESSOR_SETTINGS -> AnalyticsVisitedScreen.SETTINGS_PROCESSOR_SETTINGS_SCREEN
            Type.AUDIO_STREAMING_SETTINGS -> AnalyticsVisitedScreen.SETTINGS_AUDIO_STREAMING_SCREEN
            Type.DIAGNOSTICS -> AnalyticsVisitedScreen.SETTINGS_DIAGNOSTICS_SCREEN
            Type.REGULATORY -> AnalyticsVisitedScreen.SETTINGS_REGULATORY_SCREEN
            Type.TERMS_OF_USE -> AnalyticsVisitedScreen.SETTINGS_TERMS_OF_USE_SCREEN
            Type.ATTRIBUTIONS -> AnalyticsVisitedScreen.SETTINGS_ATTRIBUTIONS_SCREEN
            Type.PAYMENTS_TERMS_OF_USE -> AnalyticsVisitedScreen.SETTINGS_PAYMENTS_TERMS_OF_USE_SCREEN
            Type.ACCOUNT_DELETION -> AnalyticsVisitedScreen.SETTINGS_ACCOUNT_DELETION_SCREEN
        }
    }

/**
 * Returns null only for StreamingState.Unknown. Every other incompatibility or streaming state
 * maps to the AudioStreamingAnalytics constant with the matching name.
 */
internal fun AshaState.toAnalytics(): AudioStreamingAnalytics? {
    return when (this) {
        AshaState.Incompatible.IncompatibleOs -> AudioStreamingAnalytics.INCOMPATIBLE_OS
        AshaState.Incompatible.IncompatibleFirmware -> AudioStreamingAnalytics.INCOMPATIBLE_FIRMWARE
        AshaState.Incompatible.IncompatibleOsAndFirmware -> AudioStreamingAnalytics.INCOMPATIBLE_OS_AND_FIRMWARE
        AshaState.StreamingState.Active -> AudioStreamingAnalytics.STREAMING_ACTIVE
        AshaState.StreamingState.Inactive -> AudioStreamingAnalytics.STREAMING_INACTIVE
        AshaState.StreamingState.NotSetUp -> AudioStreamingAnalytics.STREAMING_NOT_SET_UP
        AshaState.StreamingState.BondedAndNotSetUp -> AudioStreamingAnalytics.STREAMING_BONDED_AND_NOT_SET_UP
        AshaState.StreamingState.NotStreamingToSp -> AudioStreamingAnalytics.STREAMING_NOT_STREAMING_TO_SP
        AshaState.StreamingState.SpDisconnected -> AudioStreamingAnalytics.STREAMING_SP_DISCONNECTED
        // An unknown streaming state has no analytics value.
        AshaState.StreamingState.Unknown -> null
        // Add support for analytics if a new option is added to AshaState
    }
}
