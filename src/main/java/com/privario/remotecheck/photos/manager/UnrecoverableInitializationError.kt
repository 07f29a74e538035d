package com.privario.remotecheck.photos.manager

/**
 * Raised when there was an error starting the activity.
 */
class UnrecoverableInitializationError :
    PhotosActivityError("Initialization error, cannot continue photos activity", null)
