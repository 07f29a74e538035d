/*
 * Lists what the home screens can pull from the graph: the notification service and presenters for
 * check request, home, data-sharing intro, consent and sync status. Both the demo and normal
 * Dagger components extend it, so callers of getHomeComponent get one type.
 */
package com.privario.remotecheck.home.di

import com.privario.remotecheck.home.notification.NotificationService
import com.privario.remotecheck.home.screen.CheckRequest
import com.privario.remotecheck.home.screen.DataSharingConsent
import com.privario.remotecheck.home.screen.DataSharingIntro
import com.privario.remotecheck.home.screen.DataSyncStatus
import com.privario.remotecheck.home.screen.RemoteCheckHome

interface RemoteCheckHomeComponent {

    fun provideNotificationService(): NotificationService

    fun provideCheckRequestPresenter(): CheckRequest.Presenter

    fun remoteCheckHomePresenter(): RemoteCheckHome.Presenter

    fun dataSharingIntroPresenter(): DataSharingIntro.Presenter

    fun dataSharingConsentPresenter(): DataSharingConsent.Presenter

    fun dataSyncStatusPresenter(): DataSyncStatus.Presenter
}
