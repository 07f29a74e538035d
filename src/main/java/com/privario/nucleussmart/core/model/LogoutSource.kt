package com.privario.nucleussmart.core.model

/**
 * Defines where a logout was started from.
 *
 * @property title name describing the source
 */
enum class LogoutSource(val title: String) {
    /**
     * Each title is PascalCase text kept separate from the constant name.
     */
    ONBOARDING("Onboarding"),
    APP_SETTINGS("AppSettings"),
    LOGIN_INTO_ANOTHER_ACCOUNT("LoginIntoAnotherAccount")
}
