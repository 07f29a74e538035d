/*
 * Each login type carries a redirect URI spelled as its scheme, "://", then host.
 */
package com.privario.account

enum class AtlasAccountManagerLoginType(
    val scheme: String,
    val host: String,
    val redirectUri: String
) {
    NUCLEUS_SMART_APP("rapp", "cim-login", "rapp://cim-login"),
    CS_PRO("cspro", "login", "cspro://login")
}
