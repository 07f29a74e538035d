/*
 * Credentials error for credentials that were issued for other media IDs.
 */
package com.privario.remotecheck.photos.upload

internal class IncorrectCredentialsError : MediaCredentialsError("Received credentials for wrong media IDs")
