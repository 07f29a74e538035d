package com.privario.account

import android.net.Uri

/**
 * Indicates that some action by the user is required before the account is fully operable again.
 * This may include displaying the login/reauthentication page, asking them to enter another
 * activation code etc.
 */
sealed class AccountActionRequired {

    /** Requests that a login, or reauthentication, web page is displayed to the user using the supplied [uri]. */
    class ShowLogin(val uri: Uri) : AccountActionRequired()

    /** Requests that the user be directed to the password reset page using the supplied [uri]. */
    class ShowForgottenPassword(val uri: Uri) : AccountActionRequired()

    /** Requests that the Terms of Service page be displayed to the user. */
    object ShowTermsOfService : AccountActionRequired()
}
