package com.privario.nucleussmart.onboarding.manager

import androidx.annotation.VisibleForTesting

import com.privario.account.AccountManager
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.nucleussmart.core.util.checkDataSyncConsentRequired
import com.privario.nucleussmart.core.util.canEnableStreaming
import com.privario.nucleussmart.core.util.isStreamingEnabled
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.maybeMerge
import com.privario.sabretooth.rx.singleMerge
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.observeAnySystemSoundsEnabled
import com.privario.spapi.SpapiManager

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function6
import io.reactivex.schedulers.Schedulers

/**
 * Implementation of [OnboardingScreenResolver].
 */
internal class RealOnboardingScreenResolver(
    private val settingsDao: SettingsDao,
    private val pairingDao: PairingDao,
    private val processorDao: ProcessorDao,
    private val atlasAccountDao: AtlasAccountDao,
    private val accountManager: AccountManager,
    private val cds: Cds,
    private val spapiManager: SpapiManager,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val osSettingsStateObservable: OsSettingsStateObservable
) : OnboardingScreenResolver, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    /**
     * Checks whether an Atlas access token exists. If it does, then it checks whether the user domain
     * is required.
     *
     * The [Single] will return a [Pair] for "hasAccessToken" (first) and "userDomainRequired" (second).
     */
    private fun checkAtlasLoginRequired(): Single<Pair<Boolean, Boolean>> {
        // Any failure in the token lookup ends as (false, false), which sends the user to the
        // welcome tour or login.
        return accountManager.retrieveAccessToken()
                .isEmpty
                .flatMap { isEmpty ->
                    when {
                        // The domain check only runs when a token exists. If it fails, the user
                        // domain is taken as not required rather than blocking login.
                        !isEmpty -> checkUserDomainRequired()
                                .onErrorReturnItem(false)
                                .map { !isEmpty to it }
                        else -> Single.just(false to false)
                    }
                }
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(false to false)
    }

    /**
     * Checks each paired locus to see if it has been verified, returning a [List] of the verified
     * state of each paired locus.
     */
    private fun checkVerifiedStates(): Single<List<Boolean>> {
        // A locus with no pairing record yields an empty Maybe and adds nothing to the list. The
        // list therefore holds one entry per paired locus, not one per Locus value.
        val loci = Locus.values.map { locus ->
            pairingDao.getRecord(locus)
                    .flatMap {
                        // Merged results arrive in completion order, not Locus order. Callers only
                        // test whether the list is empty or whether any entry is true.
                        processorDao.getHasBeenVerified(locus).toMaybe()
                    }
                    .subscribeOn(Schedulers.io())
        }

        return loci.maybeMerge<Boolean, Maybe<Boolean>>().toList()
    }

    /**
     * Checks to see if the user is required to review/agree to the uplift agreement for their account.
     *
     * Steps to determine this are as follows:
     * - check if uplift shown has been marked
     * - check on device data downloaded and ready
     * - check the user account information from Atlas with the local uplift check
     *
     * If they match all the criteria, the user is displayed the uplift screen.
     *
     * @see [checkDataSyncConsentRequired]
     *
     * The [Single] will return a [Boolean] where true indicates that the user should be shown the uplift
     * screen.
     */
    private fun checkAccountUpliftRequired() =
            checkAccountUpliftRequired(
                    accountUpliftShown = settingsDao.getAccountUpliftShown(),
                    deviceDataReady = CdmUtils.checkAccountUpliftDeviceDataReady(serviceConnector),
                    userAccountInformation = atlasAccountDao.getUserAccountInformation(),
                    upliftCheck = { userAccountInformation ->
                        CdmUtils.checkAccountUpliftLocal(serviceConnector, userAccountInformation)
                                .map { it !is CdmUtils.UpliftCheckResponse.NotRequired }
                    }
            ).subscribeOn(Schedulers.io())
    /**
     * Checks to see if audio streaming setup is required.
     *
     * The check includes:
     * - Checks that the connected hearing aid supports audio streaming
     * - Checks that the connected hearing aid is in a state that streaming can be enabled
     * - Checks that the user has not previously seen the audio streaming prompt
     *
     * @return a [Single], the result of which is a [Boolean] where a value of true indicates audio streaming setup is required
     */
    private fun checkAudioStreamingSetupRequired() = spapiManager.hasHearingAidProfile
            .flatMap { isStreamingSupported ->
                if (isStreamingSupported) {
                    // The connector's ability to enable streaming is only queried when the hearing
                    // aid profile is supported. Otherwise setup is never required.
                    checkConnectorsStreamingSetupRequired()
                } else {
                    Single.just(false)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * Checks to see if the [serviceConnector] is in a state that streaming can be enabled and
     * if the user has previously seen the audio streaming prompt.
     *
     * @return a [Single], the result of which is a [Boolean] where a value of true indicates audio streaming setup is required
     */
    private fun checkConnectorsStreamingSetupRequired(): Single<Boolean> = serviceConnector.service
            .flatMap { it.canEnableStreaming }
            .flatMap { canEnableStreaming ->
                if (canEnableStreaming) {
                    // The settings flag is read only when streaming can be enabled. Having already
                    // been prompted turns the result to false.
                    checkDaoStreamingSetupRequired()
                } else {
                    Single.just(false)
                }
            }

    /**
     * Checks the [SettingsDao] to see if the user has previously seen the audio streaming prompt.
     *
     * @return a [Single], the result of which is a [Boolean] where a value of true indicates audio streaming setup is required
     */
    private fun checkDaoStreamingSetupRequired() = settingsDao.getOnboardingAudioStreamingPrompted()
            .map { !it }

    /**
     * Checks if system sound prompt is required
     *
     * @return a [Single] which returns a [Boolean]. The value is true if prompt is required
     */
    private fun checkSystemSoundsPromptRequired() = osSettingsStateObservable.observeAnySystemSoundsEnabled()
            .firstOrError()
            .flatMap { anySystemSoundsEnabled ->
                if (!anySystemSoundsEnabled) {
                    // With every system sound off, the prompt is skipped without reading settings
                    // or the connected service.
                    Single.just(false)
                } else {
                    settingsDao.getOnboardingSystemSoundsPrompted()
                            .subscribeOn(Schedulers.io())
                            .flatMap { onboardingSystemSoundsPrompted ->
                                if (onboardingSystemSoundsPrompted) {
                                    Single.just(false)
                                } else {
                                    // Reached only when some system sound is on and the prompt has
                                    // not been shown. The current streaming state decides the
                                    // result.
                                    spapiConnected(serviceConnector.service).flatMap { it.isStreamingEnabled }
                                }
                            }

                }
            }
            .observeOn(Schedulers.io())

    /**
     * The user domain is required if either the cached user domain response or the cached user
     * response is missing.
     */
    private fun checkUserDomainRequired(): Single<Boolean> {
        // Each source is required, so a missing cached user domain response or a missing cached
        // user response alone makes the domain required. For example, [false, true] gives true.
        return singleMerge(
                listOf(
                        atlasAccountDao.getCachedUserDomainResponse().isEmpty,
                        atlasAccountDao.getCachedUserResponse().isEmpty
                ))
                .toList()
                .map { booleanList -> booleanList.any { it } }
    }

    /**
     * Method to resolve the next onboarding screen based on current state of the app.
     *
     * @return a [Single], the result of which is an [OnboardingScreen] value that should be displayed next.
     */
    override fun resolveNextScreen(): Single<OnboardingScreen> {
        // All six checks run through zip, so the screen is only resolved after every check emits.
        // Each check is given an error fallback so that one failure still yields a screen instead
        // of failing the whole result.
        return spapiConnected(
                Single.zip(
                        checkAtlasLoginRequired(),
                        checkVerifiedStates().onErrorReturnItem(emptyList()),
                        checkAccountUpliftRequired().onErrorReturnItem(false),
                        checkDataSyncConsentRequired(
                                cds,
                                atlasAccountDao,
                                settingsDao
                        )
                                .onErrorReturnItem(true),
                        checkAudioStreamingSetupRequired().onErrorReturnItem(false),
                        checkSystemSoundsPromptRequired().onErrorReturnItem(false),
                        Function6<Pair<Boolean, Boolean>, List<Boolean>, Boolean, Boolean, Boolean, Boolean, OnboardingScreen>
                        { (hasAccessToken, userDomainRequired), verifiedStates, accountUpliftRequired, dataSyncConfirmationRequired, audioSreamingSetupRequired, systemSoundsPrompt ->
                            resolveMissedStep(hasAccessToken,
                                    userDomainRequired,
                                    accountUpliftRequired,
                                    dataSyncConfirmationRequired,
                                    verifiedStates,
                                    audioSreamingSetupRequired,
                                    systemSoundsPrompt)
                        })
        )
    }

    /**
     * These functions take only plain values and Rx sources, so the decision logic can be
     * exercised without the services.
     */
    companion object {

        /**
         * Method to determine whether the account uplift screen should be shown.
         *
         * @param accountUpliftShown marks whether or not the user has dismissed the uplift screen
         * @param deviceDataReady    marks whether or not the device data is ready.
         * @param userAccountInformation retrieves the [UserAccountInformation] from Atlas, which is passed
         *                               to [upliftCheck]
         * @param upliftCheck use this function to determine whether or not the user should be
         *                    updated.
         *
         * @return a [Single], the result of which is a [Boolean] that determines whether or not
         *  the user should be displayed the [OnboardingScreen.ACCOUNT_UPLIFT] screen.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal fun checkAccountUpliftRequired(
                accountUpliftShown: Single<Boolean>,
                deviceDataReady: Single<Boolean>,
                userAccountInformation: Maybe<UserAccountInformation>,
                upliftCheck: (UserAccountInformation) -> Single<Boolean>,
        ): Single<Boolean> {

            // Account information is only read once the device data is ready; otherwise it is left
            // unsubscribed and treated as missing.
            val userInfo = deviceDataReady.flatMapMaybe { isReady ->
                if (isReady) {
                    userAccountInformation
                } else {
                    Maybe.empty()
                }
            }

            // Once the uplift screen has been marked as shown, it is never required again,
            // whatever the device or account state.
            return accountUpliftShown.flatMap { isAccountUpliftShown ->
                if (isAccountUpliftShown) {
                    Single.just(false)
                } else {
                    // With the device data not ready, or no account information cached, userInfo
                    // completes empty and the uplift screen is shown (true). Only a successful
                    // upliftCheck can return false here.
                    userInfo.flatMap(
                            { upliftCheck.invoke(it).toMaybe() }
                    ).switchIfEmpty(Single.just(true))
                }
            }
        }

        /**
         * Method to determine the next onboarding screen to show
         *
         * @param hasAccessToken    Boolean value indicating if the user has an Atlas token
         * @param userDomainRequired Boolean value indicating if the user domain is required
         * @param accountUpliftRequired Boolean value indicating if we need to display account uplift screen
         * @param dataSyncConfirmationRequired Boolean value indicating whether or not needs to be shown
         *                                   CDS sync consent or not.
         * @param verifiedStates A [List] of Booleans representing whether each paired locus has been
         *                       verified.
         * @param audioStreamingSetupRequired relays whether or not the user needs to be prompted to set up audio streaming
         * @param systemSoundsRequired relays whether the user should be prompted for system sound settings.
         * @return Current onboarding screen
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal fun resolveMissedStep(hasAccessToken: Boolean,
                                       userDomainRequired: Boolean,
                                       accountUpliftRequired: Boolean,
                                       dataSyncConfirmationRequired: Boolean,
                                       verifiedStates: List<Boolean>,
                                       audioStreamingSetupRequired: Boolean,
                                       systemSoundsRequired: Boolean): OnboardingScreen {
            // A locus appears in verifiedStates only when it has a pairing record, so an empty
            // list means nothing is paired. If checkVerifiedStates fails it is replaced by an
            // empty list upstream, which also lands here as "no devices".
            val hasExistingDevices = verifiedStates.isNotEmpty()

            // Order decides priority: account access first, then pairing and verification, then
            // the optional prompts. The first true condition wins, so moving a branch changes
            // which screen the user sees when several steps are outstanding.
            val screen = when {
                !hasAccessToken && !hasExistingDevices -> OnboardingScreen.WELCOME_TOUR
                !hasAccessToken && hasExistingDevices -> OnboardingScreen.LOGIN
                userDomainRequired -> OnboardingScreen.CONNECTING_PRIVARIO
                !hasExistingDevices -> OnboardingScreen.PAIRING
                // Reached only with a token, the user domain settled and at least one paired
                // locus, so every paired locus is unverified here. A single verified locus, e.g.
                // [false, true], skips this and moves on to the account checks.
                verifiedStates.none { it } -> OnboardingScreen.PPT
                accountUpliftRequired -> OnboardingScreen.ACCOUNT_UPLIFT
                dataSyncConfirmationRequired -> OnboardingScreen.DATA_SYNC_CONSENT
                audioStreamingSetupRequired -> OnboardingScreen.AUDIO_STREAMING
                systemSoundsRequired -> OnboardingScreen.SYSTEM_SOUNDS
                else -> OnboardingScreen.COMPLETE
            }

            // The log line omits the uplift, streaming and system sound inputs. Only the token,
            // user domain, consent and verified states are recorded alongside the chosen screen.
            SLog.d("Onboarding: %s (at time of step resolution: [hasToken: %s] [userDomainRequired: %s] " +
                    "[consent required: %s] [verifiedStates: %s])", screen, hasAccessToken, userDomainRequired, dataSyncConfirmationRequired, verifiedStates.joinToString(", "))
            return screen
        }
    }
}
