/*
 * Dagger module that builds the app-wide ApplicationConfiguration from the app context and
 * BuildConfig. It resolves the store name first and inserts it into four dialog texts. It then
 * reads every URL and the regulatory part number from string resources. Build flags are copied
 * across unchanged.
 */
package com.privario.clientremote.di

import android.content.Context
import com.privario.clientremote.BuildConfig
import com.privario.clientremote.R
import com.privario.clientremote.util.Distributions
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.CustomisableTexts
import com.privario.sabretooth.model.Urls
import com.privario.sabretooth.util.getString
import com.privario.sabretooth.util.analytics.getMixpanelDistinctId
import dagger.Module
import dagger.Provides

@Module
class AppConfigModule(private val appContext: Context) {

    /**
     * Under AppScope this runs once per component, so every string reflects the locale current at
     * that moment. bootstrapUrl is url_bootstrap formatted with url_bootstrap_base.
     */
    @AppScope
    @Provides
    fun provideApplicationConfiguration(): ApplicationConfiguration {
        // Must stay in step with the version inside udi and with versionName below;
        // all three carry 5.0.220100.
        val version = ApplicationConfiguration.parseAppVersionAsSemanticVersion("5.0.220100")
        // DISTRIBUTION_STORE supplies a resource name, not an id, and it is looked up through the
        // name-based getString extension. regulatoryPartNumber is read the same way.
        val distributionStore = appContext.getString(BuildConfig.DISTRIBUTION_STORE.resIdName)
        // Each dialog message is a format string that takes the store name as its single argument,
        // and the three lines below follow the same pattern.
        val failedPairingUnilateralBodyText = appContext.getString(R.string.pairing_unsupported_dialog_message_unilateral, distributionStore)
        val failedPairingBilateralSameBodyText = appContext.getString(R.string.pairing_unsupported_dialog_message_bilateral_same, distributionStore)
        val failedPairingBilateralMixedBodyText = appContext.getString(R.string.pairing_unsupported_dialog_message_bilateral_mixed, distributionStore)
        val insufficientVersionDialogContent = appContext.getString(R.string.remote_check_error_insufficient_app_verion_message, distributionStore)
        // CustomisableTexts only carries the four resolved messages; none are formatted later
        // here.
        val customisableTexts = CustomisableTexts(
            pairingUnsupportedDialogMessageUnilateral = failedPairingUnilateralBodyText,
            pairingUnsupportedDialogMessageBilateralSame = failedPairingBilateralSameBodyText,
            pairingUnsupportedDialogMessageBilateralMixed = failedPairingBilateralMixedBodyText,
            remoteCheckErrorInsufficientAppVersionMessage = insufficientVersionDialogContent,
        )
        // Build type and pre-release types pass straight from BuildConfig into the configuration.
        val buildType = BuildConfig.APPLICATION_BUILD_TYPE
        val preReleaseBuildTypes = BuildConfig.PRE_RELEASE_BUILD_TYPES
        // installIdentifier is null whenever Mixpanel is disabled, which matches the
        // NoAnalyticsAdapter choice in AnalyticsModule.
        val analyticsDistinctId = if (Distributions.isMixpanelEnabled) appContext.getMixpanelDistinctId() else null

        // udi uses GS1 element strings: (01) prefixes a 14-digit GTIN and (8012) the
        // software version, here 5.0.220100.
        return ApplicationConfiguration(
            udi = "(01)09321502062190(8012)5.0.220100",
            versionName = "5.0.220100.65",
            version = version,
            customisableTexts = customisableTexts,
            appBuildType = buildType,
            preReleaseBuildsTypes = preReleaseBuildTypes,
            installIdentifier = analyticsDistinctId,
            enableFeatures = BuildConfig.ENABLE_FEATURES,
            isRemoteAssistFeatureEnabled = BuildConfig.ENABLE_REMOTE_ASSIST_FEATURE,
            awsBucketRegion = "us-east-1",
            urls = Urls(
                privacyPolicy = appContext.getString(R.string.url_privacy_policy),
                dataSyncLearnMore = appContext.getString(R.string.url_data_sync_learn_more),
                remoteCheckPrivacy = appContext.getString(R.string.url_remote_check_privacy),
                atlasAboutAccount = appContext.getString(R.string.url_about_account),
                pairingGuide = appContext.getString(R.string.url_pairing_guide),
                faq = appContext.getString(R.string.url_faq),
                hearingTrackerLearnMore = appContext.getString(R.string.url_hearing_tracker_learn_more),
                wfuLearnMore = appContext.getString(R.string.url_wfu_learn_more),
                customerService = appContext.getString(R.string.url_customer_service),
                compatibility = appContext.getString(R.string.url_compatibility),
                appStoreDistribution = appContext.getString(R.string.url_application_distribution_store),
                pathActivationCode = appContext.getString(R.string.url_path_activation_code),
                pathRedirect = appContext.getString(R.string.url_path_redirect),
                schemeRemoteCheckDemo = appContext.getString(R.string.url_scheme_remote_check_demo),
                pathRemoteCheckDemo = appContext.getString(R.string.url_path_remote_check_demo),
                bootstrapUrl = appContext.getString(R.string.url_bootstrap, appContext.getString(R.string.url_bootstrap_base)),
            ),
            regulatoryPartNumber = appContext.getString("settings_regulatory_part_number"),
            bimodalApps = BuildConfig.BIMODAL_APPS,
        )
    }

}
