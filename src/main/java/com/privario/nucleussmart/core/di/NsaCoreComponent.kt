/*
 * Declares the objects a component must expose on top of CdsComponent: service connectors, screen
 * presenters, update and menu delegates, privacy settings storage and analytics logging. Code that
 * needs these obtains them through an implementation of this interface, which decides the concrete
 * instances returned.
 */
package com.privario.nucleussmart.core.di

import com.privario.cds.CdsComponent
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate
import com.privario.nucleussmart.core.screen.FirmwareReleaseNotes
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.core.screen.notification.FirmwareUpdate
import com.privario.nucleussmart.core.screen.notification.ForegroundService
import com.privario.nucleussmart.core.screen.notification.PushNotification
import com.privario.nucleussmart.core.ui.ExtraMenuDelegate
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.wfu.connection.WfuSpapiService

interface NsaCoreComponent : CdsComponent {
    /**
     * Both connectors share the BaseSpapiService.Connector type and differ only in the service
     * type parameter: BaseSpapiService here, WfuSpapiService in the next one.
     */
    fun provideBasicServiceConnector(): BaseSpapiService.Connector<BaseSpapiService>
    fun provideWfuServiceConnector(): BaseSpapiService.Connector<WfuSpapiService>
    fun provideExtraMenuDelegate(): ExtraMenuDelegate
    fun defaultSyncableScreenPresenter(): SyncableScreen.DefaultPresenter
    fun providePrivacySettingsDao(): PrivacySettingsDao
    fun provideAppUpdateManagerDelegate(): AppUpdateManagerDelegate
    fun firmwareUpdatePresenter(): FirmwareUpdate.Presenter
    fun pushNotificationPresenter(): PushNotification.Presenter
    fun provideFirmwareReleaseNotesPresenter(): FirmwareReleaseNotes.Presenter
    fun provideCommonAnalyticsLogger(): CommonAnalyticsLogger
    fun provideForegroundServicePresenter(): ForegroundService.Presenter
}
