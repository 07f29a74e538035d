package com.privario.nucleussmart.welcome.di

import com.privario.nucleussmart.welcome.screen.ConnectionAwaiting
import com.privario.nucleussmart.welcome.screen.Splash
import com.privario.nucleussmart.welcome.screen.UrlInterceptor
import com.privario.nucleussmart.welcome.screen.WelcomeReadyToLogin
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger
import com.privario.sabretooth.model.ApplicationConfiguration

/**
 * Welcome component.
 */
interface WelcomeComponent {
    /**
     * Entry point injection for SplashActivity.
     */
    fun inject(activity: SplashActivity)

    /**
     * Provides ApplicationConfiguration.
     */
    fun provideWelcomeAppConfiguration(): ApplicationConfiguration

    /**
     * Provides the WelcomeReadyToLogin.Presenter.
     */
    fun welcomeReadyToLoginPresenter(): WelcomeReadyToLogin.Presenter

    /**
     * Provides the UrlInterceptor.Presenter.
     */
    fun urlInterceptorPresenter(): UrlInterceptor.Presenter

    /**
     * Provides Splash.Presenter.
     */
    fun splashPresenter(): Splash.Presenter

    /**
     * Provides ConnectionAwaiting.Presenter.
     */
    fun connectionAwaitingPresenter(): ConnectionAwaiting.Presenter

    /**
     * Provides the [AnalyticsLogger]
     */
    fun provideWelcomeAnalyticsLogger(): AnalyticsLogger
}
