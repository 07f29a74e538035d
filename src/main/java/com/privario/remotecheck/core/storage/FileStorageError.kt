package com.privario.remotecheck.core.storage

import java.io.IOException

/**
 * Raised when the file storage cannot create or write its files.
 */
class FileStorageError(message: String) : IOException(message)
