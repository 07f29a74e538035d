package com.privario.spapi

/**
 * A login token that was returned from identity server.
 */
object AuthenticatedWithLoginOrigin : SpapiDeviceTokenOrigin("AUTHENTICATED_USER")
