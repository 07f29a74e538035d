/*
 * Token-fetch failure signalling that PPT is required; it carries no cause.
 */
package com.privario.spapi

class RequiresPptDeviceTokenException : SpapiDeviceTokenException("Fetching token requires PPT.", null)
