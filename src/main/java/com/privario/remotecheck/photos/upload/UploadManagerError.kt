/*
 * Sealed root of upload errors; an ordinary Exception carrying only a message.
 */
package com.privario.remotecheck.photos.upload

internal sealed class UploadManagerError(msg: String) : Exception(msg)
