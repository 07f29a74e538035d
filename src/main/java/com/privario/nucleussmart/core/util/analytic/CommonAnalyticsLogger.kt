/*
 * Declares the analytics events the app reports: screen visits, logout and demo-mode transitions,
 * crashes, unhandled intents, and onboarding, firmware-update and in-app-update actions. It also
 * holds calls that set or clear the user and recipient context for later events. Only the contract
 * is here, so implementations decide how events are delivered, and flush lets callers push pending
 * ones.
 */
package com.privario.nucleussmart.core.util.analytic

import android.content.Intent

import com.privario.cds.account.UserAccountInformation
import com.privario.nucleussmart.core.model.AnalyticsButtonType
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.wfu.util.FirmwareUpdateInfo

import java.util.Date

interface CommonAnalyticsLogger {

    /**
     * properties defaults to null, so a screen can be logged with no extra data.
     */
    fun logVisitedScreen(
        screen: AnalyticsVisitedScreen,
        properties: Map<String, Any>? = null
    )

    fun logLogoutDialogUserResponse(
        source: LogoutSource,
        didLogOut: Boolean
    )

    fun logEnterDemoMode(from: DemoMode.Enter)

    fun logExitDemoMode(from: DemoMode.Exit)

    fun logAppCrash(crashId: String, crashTime: Date, stackTrace: String)

    fun logUnhandleableIntent(intent: Intent, customResponse: Boolean)

    fun logOnboardingButtonPress(
        button: AnalyticsOnboardingButton,
        buttonType: AnalyticsButtonType,
        section: AnalyticsOnboardingSection
    )

    /**
     * Same event as the overload above, but with no AnalyticsButtonType argument.
     */
    fun logOnboardingButtonPress(
        button: AnalyticsOnboardingButton,
        section: AnalyticsOnboardingSection
    )

    fun logWfuConsentGivenPressed(
        screen: WfuScreen,
        updateInfo: List<FirmwareUpdateInfo>
    )

    fun logWfuLearnMorePressed(screen: WfuScreen)

    fun logInAppUpdateAction(title: String, enabled: Boolean)

    fun flush()

    fun setUserAccount(information: UserAccountInformation)

    fun clearUserAccount()

    fun clearRecipientInformation()

    fun clearRecipientConfiguration()
}
