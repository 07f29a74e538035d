/*
 * Credentials error for when no upload URL could be obtained.
 */
package com.privario.remotecheck.photos.upload

internal class UrlNotAvailableError : MediaCredentialsError("Could not get upload URL")
