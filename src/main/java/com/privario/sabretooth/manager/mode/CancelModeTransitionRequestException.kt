package com.privario.sabretooth.manager.mode

/**
 * An exception that indicates that a mode transition request to the [ModeManager] has been canceled.
 */
class CancelModeTransitionRequestException : Exception("Mode transition request has been canceled")
