/*
 * Defines one shared exception value that signals insufficient storage space.
 */
package com.privario.remotecheck.photos.storage

/**
 * As an object, every throw reuses this one instance and its stack trace.
 */
object InsufficientStorageError : Exception()
