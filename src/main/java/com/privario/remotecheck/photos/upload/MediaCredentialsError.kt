/*
 * Sealed group of upload errors about media credentials, under UploadManagerError.
 */
package com.privario.remotecheck.photos.upload

internal sealed class MediaCredentialsError(msg: String) : UploadManagerError(msg)
