/*
 * Token-fetch failure signalling that authentication is required; it carries no cause.
 */
package com.privario.spapi

class RequiresAuthenticationTokenException : SpapiDeviceTokenException("Fetching token requires authentication.", null)
