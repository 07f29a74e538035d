package com.privario.remotecheck.photos.manager

/**
 * Base of the errors that stop the photos activity.
 */
open class PhotosActivityError(message: String, cause: Throwable?) : Exception(message, cause)
