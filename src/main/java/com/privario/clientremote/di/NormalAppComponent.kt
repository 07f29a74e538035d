/*
 * Builds the production Dagger graph. AppModule, DefaultBuildModule and AppUpdateModule sit
 * alongside the modules it shares with DemoAppComponent.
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

@AppScope
@Component(
    modules = [
        AppConfigModule::class, AppModule::class, RealAndDemoModeSharedModule::class,
        UiModule::class, DefaultBuildModule::class, BuildFlavourModule::class, AppUpdateModule::class,
        WelcomeModule::class, PairingModule::class, UpliftModule::class, DataSyncConsentModule::class,
        StreamingSetupModule::class, ControlsModule::class, FmpModule::class, HearingTrackerModule::class,
        AnalyticsModule::class, SettingsModule::class,
        SoundCheckModule::class
    ]
)
/**
 * Declared internal, unlike DemoAppComponent, so it is visible only inside this module.
 */
internal interface NormalAppComponent : AppComponent
