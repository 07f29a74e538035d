package com.privario.sabretooth.model

/**
 * All fields are required and non-null, so every URL, path and scheme must be known when this is
 * built. No format check is done here, so an empty or malformed value is kept as given. The path
 * and scheme fields hold only parts of a URL and need a host joined to them before use, unlike the
 * full webpage URLs.
 */
class Urls(
    /**
     * URL of the current privacy policy.
     */
    val privacyPolicy: String,
    /**
     * URL to the webpage for the Data Sync learn more screen.
     */
    val dataSyncLearnMore: String,
    /**
     * URL to the webpage for checking Remote Check Privacy.
     */
    val remoteCheckPrivacy: String,
    /**
     * URL to the webpage for checking Atlas about account.
     */
    val atlasAboutAccount: String,
    /**
     * URL to the webpage for checking Pairing Guide.
     */
    val pairingGuide: String,
    /**
     * URL to the webpage for checking the FAQ page.
     */
    val faq: String,
    /**
     * URL to the webpage for the Hearing Tracker learn more screen.
     */
    val hearingTrackerLearnMore: String,
    /**
     * URL to the webpage for the firmware update learn more screen.
     */
    val wfuLearnMore: String,
    /**
     * URL to the webpage for contacting customer service.
     */
    val customerService: String,
    /**
     * URL to the webpage for checking mobile device compatibility.
     */
    val compatibility: String,
    /**
     * URL to the webpage for checking app distribution store page.
     */
    val appStoreDistribution: String,
    /**
     * URL path for activation codes
     */
    val pathActivationCode: String,
    /**
     * URL path for redirecting to a provided URL
     */
    val pathRedirect: String,
    /**
     * URL scheme of the Remote Check Demo app
     */
    val schemeRemoteCheckDemo: String,
    /**
     * URL path of the Remote Check Demo app
     */
    val pathRemoteCheckDemo: String,
    /**
     * URL to be used for bootstrapping.
     */
    val bootstrapUrl: String
)
