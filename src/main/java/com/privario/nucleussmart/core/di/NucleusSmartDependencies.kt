package com.privario.nucleussmart.core.di

import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger

/**
 * Interface used to reference common dependencies outside of nucleus smart core
 */
interface NucleusSmartDependencies {
    /**
     * Presenter for syncable screens, shared by code outside the core module.
     */
    fun defaultSyncableScreenPresenter(): SyncableScreen.DefaultPresenter

    fun provideCommonAnalyticsLogger(): CommonAnalyticsLogger

    fun provideExtraMenuDelegate(): ExtraMenuDelegate
}
