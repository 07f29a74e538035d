package com.privario.remoteassist.chat.usecase

interface RemoteAssistSessionConfigManager {
    fun getSessionConfig(): RemoteAssistSessionConfig
    /**
     * Turns off streaming checks until resetSessionConfig restores the default.
     */
    fun doNotCheckForStreaming()
    fun resetSessionConfig()
}
