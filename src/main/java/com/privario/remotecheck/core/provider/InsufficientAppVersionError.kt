package com.privario.remotecheck.core.provider

/**
 * The app is older than the minimum version the remote care configuration asks for.
 */
class InsufficientAppVersionError : Exception("Insufficient app version")
