package com.privario.atlas.util

import com.privario.atlas.model.AtlasAuthTokenRequest_1_0

object ModelHelpers {

    /**
     * Helper method to create an [AtlasAuthTokenRequest_1_0] from a refresh token
     */
    fun createAuthTokenRequest(refreshToken: String?): AtlasAuthTokenRequest_1_0 {
        // Refresh grant: only the grant type and refresh token are set, and the password, username
        // and the remaining field stay null.
        return AtlasAuthTokenRequest_1_0(
            "refresh_token",
            null,
            refreshToken,
            null,
            null
        )
    }

    /**
     * Helper method to create an [AtlasAuthTokenRequest_1_0] from a username/password
     */
    fun createAuthTokenRequest(username: String?, password: String?): AtlasAuthTokenRequest_1_0 {
        // Password grant: password and username fill their positions while the refresh-token field
        // stays null.
        return AtlasAuthTokenRequest_1_0(
            "password",
            password,
            null,
            null,
            username
        )
    }

}
