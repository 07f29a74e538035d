/*
 * Groups eleven read-only strings (learn-more pages, policy, guide, FAQ and store links, plus two
 * path values) set once at construction.
 */
package com.privario.nucleussmart.core.model

class Urls(
    val wfuLearnMore: String,
    val privacyPolicy: String,
    val dataSyncLearnMore: String,
    val atlasAboutAccount: String,
    val pairingGuide: String,
    val faq: String,
    val hearingTrackerLearnMore: String,
    val compatibility: String,
    val appStoreDistribution: String,
    val pathActivationCode: String,
    val pathRedirect: String
)
