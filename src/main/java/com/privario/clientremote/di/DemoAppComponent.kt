/*
 * Builds the demo-mode Dagger graph. It pairs the demo variants of the app, build and app-update
 * modules with the shared configuration, UI, location, analytics and feature modules.
 */
package com.privario.clientremote.di

import com.privario.nucleussmart.controls.di.ControlsModule
import com.privario.nucleussmart.datasyncconsent.di.DataSyncConsentModule
import com.privario.nucleussmart.fmp.di.FmpModule
import com.privario.nucleussmart.hearingtracker.di.HearingTrackerModule
import com.privario.nucleussmart.pairing.di.PairingModule
import com.privario.nucleussmart.settings.di.SettingsModule
import com.privario.nucleussmart.soundcheck.di.SoundCheckModule
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupModule
import com.privario.nucleussmart.uplift.di.UpliftModule
import com.privario.nucleussmart.welcome.di.WelcomeModule
import dagger.Component

/**
 * The module list differs from NormalAppComponent only in DemoAppModule, DefaultBuildDemoModule
 * and AppUpdateDemoModule. A binding added to just one of those variant modules is missing from
 * the other graph.
 */
@AppScope
@Component(
    modules = [
        AppConfigModule::class, DemoAppModule::class, RealAndDemoModeSharedModule::class,
        UiModule::class, DefaultBuildDemoModule::class, BuildFlavourModule::class, AppUpdateDemoModule::class,
        WelcomeModule::class, PairingModule::class, UpliftModule::class, DataSyncConsentModule::class,
        StreamingSetupModule::class, ControlsModule::class, FmpModule::class, HearingTrackerModule::class,
        AnalyticsModule::class, SettingsModule::class,
        SoundCheckModule::class
    ]
)
/**
 * Adds no members; every entry point comes from AppComponent.
 */
interface DemoAppComponent : AppComponent
