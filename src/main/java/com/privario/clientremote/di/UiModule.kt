/*
 * Supplies UI presenters and menu delegates. The extra and onboarding menus get debug
 * implementations, and demo-mode menu callbacks go to DemoMenuDelegate. Both app components
 * include this module.
 */
package com.privario.clientremote.di

import android.content.Context
import com.privario.clientremote.ui.menu.DebugExtraOnboardingMenuDelegate
import com.privario.clientremote.ui.menu.DebugMenuDelegate
import com.privario.nucleussmart.core.ui.DemoMenuDelegate
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate
import com.privario.nucleussmart.onboarding.ui.menu.ExtraOnboardingMenuDelegate
import com.privario.sabretooth.connection.BluetoothRequired
import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate
import com.privario.spapi.SpapiManager
import dagger.Module
import dagger.Provides

/**
 * Provides dependencies required by UI tools.
 */
@Module
internal class UiModule {

    /**
     * None of these bindings is scoped, so each injection point gets a fresh instance. Here the
     * presenter wraps the injected SpapiManager.
     */
    @Provides
    fun provideBluetoothRequiredPresenter(spapiManager: SpapiManager): BluetoothRequired.Presenter<BluetoothRequired.View> {
        return BluetoothRequired.Presenter(spapiManager)
    }

    @Provides
    fun provideExtraOnboardingMenuDelegate(context: Context): ExtraOnboardingMenuDelegate {
        return DebugExtraOnboardingMenuDelegate(context)
    }

    /**
     * DemoMenuDelegate is bound in both the real and demo graphs, since both components include
     * UiModule.
     */
    @Provides
    fun provideDemoModeMenuCallbacksDelegate(): DemoModeMenuCallbacksDelegate {
        return DemoMenuDelegate()
    }

    @Provides
    fun provideExtraMenuDelegate(context: Context): ExtraMenuDelegate {
        return DebugMenuDelegate(context)
    }
}
