/*
 * Holds one per-session flag: whether streaming checks may run.
 */
package com.privario.remoteassist.chat.usecase

data class RemoteAssistSessionConfig(val canCheckForStreaming: Boolean)
