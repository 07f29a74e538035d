package com.privario.sabretooth.util

/**
 * Intent action used to initialize the remote check.
 */
const val ACTION_INITIALIZE_REMOTE_CHECK = "com.privario.intent.action.INITIALIZE_REMOTE_CHECK"
