package com.privario.nucleussmart.settings.util.analytics

/**
 * An enumeration type that represents all the screen button events that should be tracked from the
 * About Menu screen.
 *
 * @property title the title of the button that has been pressed on the About Menu screen.
 */
enum class AnalyticsAboutMenuButton(val title: String) {
    /**
     * The title strings have no spaces, so they can be used directly as event names.
     */
    DIAGNOSTICS("Diagnostics"),
    REGULATORY("Regulatory"),
    PRIVACY_POLICY("PrivacyPolicy"),
    TERMS_OF_SERVICE("TermsOfService"),
    ATTRIBUTIONS("Attributions"),
}
