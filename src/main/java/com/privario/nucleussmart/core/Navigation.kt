/*
 * Declares the app's navigation events as extension members on Activity, Fragment or Context, so
 * screens name an event and an implementation picks the destination. The receiver type decides
 * what a caller must hold: Context entries need no Activity, and Fragment entries are called from
 * hosted screens. Because these are member extensions, callers reach them inside a Navigation
 * scope, as the navigate helpers do with getNavigation(). Resolve-guarded intent starting comes
 * from SafeIntentNavigation.
 */
package com.privario.nucleussmart.core

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.privario.cds.account.UserAccountInformation
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.util.SafeIntentNavigation
import com.privario.wfu.util.WfuNotificationType

/**
 *  Holds centralised Navigation instructions.
 */
interface Navigation : SafeIntentNavigation {

    fun Activity.onConnectionAwaitingHome()
    fun Activity.onConnectionAwaitingSplash()

    fun Context.onErrorStateManagerAtlasLogin()
    fun Context.onErrorStateManagerObsoleteApp()

    fun Context.onPushNotificationShowRemoteAssist()

    fun Fragment.onWelcomeTryDemo()
    fun Fragment.onWelcomeAtlasLogin()

    fun Fragment.onOnboardingNextStep()
    /**
     * Declared for both Fragment and FragmentActivity, so either host can advance onboarding; the
     * receiver type chooses the overload.
     */
    fun FragmentActivity.onOnboardingNextStep()

    fun Activity.onOnboardingSettingsAbout()

    fun Activity.onBurgerMenuFindMyProcessor()
    fun Activity.onBurgerMenuHearingTracker()
    fun Activity.onBurgerMenuSettings()

    /**
     * The same Int parameter is also passed to pairing and to the URL-interceptor login.
     */
    fun Fragment.onSettingsAtlasLogin(countStreamingEnabled: Int)
    fun Fragment.onSettingsBack()
    fun Fragment.onSettingsShowClinicDataSharing(info: DataSharingConsentInformation)
    fun Fragment.onSettingsStartPairing(countStreamingEnabled: Int)
    fun Fragment.onSettingsStartAshaSetup()

    fun Activity.onHomeDataSyncConsent()
    fun Activity.onHomeAccountUplift(userAccountInformation: UserAccountInformation)

    fun Activity.onHomeSettingsAudioStreaming()

    fun Fragment.onStatusStartSoundCheck(showIntro: Boolean)

    fun Fragment.onHomeDetailedProcessorStatus()

    fun Fragment.onSoundCheckStartInfo()

    fun Activity.onOpenRemoteCheck()
    fun Activity.onOpenRemoteCheckDemo()
    fun Activity.onOpenRemoteAssist()
    fun Activity.onOpenRemoteCounselling()
    fun Activity.onOpenRemoteCounsellingConversation()

    fun Fragment.onAtlasStartTermsOfUse()

    fun Context.onShowInAppNotification(alarmId: Int)

    fun Context.onAlertRequestBle()
    fun Context.onAlertShowStatus()

    fun Context.onForegroundServiceForegroundApp()

    fun Context.onWfuForegroundApp(type: WfuNotificationType)

    fun Activity.onDataSyncStreamingSetup()

    fun Activity.onUrlInterceptorAtlasLogin(countStreamingEnabled: Int)

    /**
     * This is the only member without the on-prefix. The Activity.startDemo helper calls it inside
     * getNavigation().run, right after starting demo initialization on a computation thread, so
     * navigation does not wait for that work.
     */
    fun Activity.startDemo()

    fun Activity.onSetupCompletedHome()

    fun Activity.onSplashObsoleteApp()

    fun Activity.onSyncingConfiguration()

    fun Activity.onPptRequired()
}
