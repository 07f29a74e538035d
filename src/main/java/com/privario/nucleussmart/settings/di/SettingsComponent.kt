/*
 * Declares the accessors that settings screens use to get their ViewModel factory, one presenter
 * for each settings screen, and the settings analytics logger. An implementation provides the
 * actual objects.
 */
package com.privario.nucleussmart.settings.di

import androidx.lifecycle.ViewModelProvider

import com.privario.nucleussmart.settings.screen.Settings
import com.privario.nucleussmart.settings.screen.SettingsAbout
import com.privario.nucleussmart.settings.screen.SettingsAudioStreaming
import com.privario.nucleussmart.settings.screen.SettingsBilateralControl
import com.privario.nucleussmart.settings.screen.SettingsClinicDataSharing
import com.privario.nucleussmart.settings.screen.SettingsDataSync
import com.privario.nucleussmart.settings.screen.SettingsDiagnostics
import com.privario.nucleussmart.settings.screen.SettingsFirmwareUpdate
import com.privario.nucleussmart.settings.screen.SettingsNotifications
import com.privario.nucleussmart.settings.screen.SettingsProcessorSettings
import com.privario.nucleussmart.settings.screen.SettingsRegulatory
import com.privario.nucleussmart.settings.util.AnalyticsLogger

interface SettingsComponent {

    /**
     * Returns the factory an Android ViewModelProvider uses to build view models. Which view model
     * classes it can create depends on the bindings behind the implementation.
     */
    fun provideViewModelProviderFactory(): ViewModelProvider.Factory

    /**
     * Despite its processorSettings prefix, this returns the presenter for the regulatory screen.
     */
    fun processorSettingsRegulatoryPresenter(): SettingsRegulatory.Presenter

    fun settingsAboutPresenter(): SettingsAbout.Presenter

    fun settingsFirmwareUpdatePresenter(): SettingsFirmwareUpdate.Presenter

    fun processorSettingsPresenter(): SettingsProcessorSettings.Presenter

    fun settingsAudioStreamingPresenter(): SettingsAudioStreaming.Presenter

    fun settingsDiagnosticsPresenter(): SettingsDiagnostics.Presenter

    fun settingsClinicDataSharingPresenter(): SettingsClinicDataSharing.Presenter

    fun settingsBilateralControlPresenter(): SettingsBilateralControl.Presenter

    fun settingsNotificationsPresenter(): SettingsNotifications.Presenter

    fun settingsDataSyncPresenter(): SettingsDataSync.Presenter

    fun settingsPresenter(): Settings.Presenter

    /**
     * This is the AnalyticsLogger from the settings util package, not the pairing one.
     */
    fun provideSettingsAnalyticsLogger(): AnalyticsLogger
}
