/*
 * Combines the provision interfaces of the core library and each feature component into one
 * interface. A single app-wide graph can therefore serve every feature's entry points. It also
 * adds app-level provision and members-injection methods. Implementing components must bind every
 * type these parent interfaces expose, or Dagger fails at compile time.
 */
package com.privario.clientremote.di

import com.privario.clientremote.App
import com.privario.clientremote.connection.RealSpapiServiceDelegate
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.controls.di.ControlsComponent
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.datasyncconsent.di.DataSyncConsentComponent
import com.privario.nucleussmart.fmp.di.FmpComponent
import com.privario.nucleussmart.hearingtracker.di.HearingTrackerComponent
import com.privario.nucleussmart.onboarding.di.NsaOnboardingCommonComponent
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.nucleussmart.pairing.di.PairingComponent
import com.privario.nucleussmart.settings.di.SettingsComponent
import com.privario.nucleussmart.soundcheck.di.SoundCheckComponent
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupComponent
import com.privario.nucleussmart.uplift.di.UpliftComponent
import com.privario.nucleussmart.welcome.di.WelcomeComponent
import com.privario.sabretooth.di.SabretoothComponent

/**
 * Defines the dependencies required to populate all dependency containers within the application.
 */
interface MainAppComponent : SabretoothComponent,
        NsaCoreComponent,
        NsaOnboardingCommonComponent,
        WelcomeComponent,
        PairingComponent,
        UpliftComponent,
        DataSyncConsentComponent,
        StreamingSetupComponent,
        ControlsComponent,
        FmpComponent,
        HearingTrackerComponent,
        SettingsComponent,
        SoundCheckComponent
{

    // Provision methods let code that is not an injection target fetch these objects straight from
    // the built component.
    fun provideRealSpapiServiceDelegate() : RealSpapiServiceDelegate

    fun provideOnboardingScreenResolver() : OnboardingScreenResolver

    // Members-injection for App and AppJobService. Android creates these, so their @Inject fields
    // stay unset until this is called on each instance.
    fun inject(app: App)
    fun inject(service: AppJobService)
}
