package com.privario.account

import com.privario.atlas.AtlasException

/**
 * The possible states that the Atlas account login/user account can be in.
 */
sealed class AccountState {

    /** Specifies the reason for the user being logged out. */
    enum class LogoutReason {
        /** The user was not logged in when the account was started. */
        NotLoggedInAtStartup,

        /** The user has explicitly logged out, via the logout command. */
        LogoutFunction,

        /** An attempt to refresh the access token failed. See [AtlasException]. */
        CouldNotRefreshAccessToken,

        /** The stored access token has been cleared. See [AtlasException]. */
        AccessTokenWasCleared
    }

    /** The user has logged in. The access/id tokens are valid. */
    object LoggedIn : AccountState()

    /**
     * The user has logged out and some action by them is required to then log back in again.
     * @param reason Specifies why the account has logged out.
     * @param atlasException (Optional) The [AtlasException], if any, that caused this state to be set.
     */
    class LoggedOut(val reason: LogoutReason, val atlasException: AtlasException? = null) : AccountState()
}
