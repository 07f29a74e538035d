/*
 * Exposes the session config and lets callers disable streaming checks or reset it.
 */
package com.privario.remoteassist.chat.usecase

interface RemoteAssistSessionConfigManager {
    val sessionConfig: RemoteAssistSessionConfig
    fun doNotCheckForStreaming()
    fun resetSessionConfig()
}
