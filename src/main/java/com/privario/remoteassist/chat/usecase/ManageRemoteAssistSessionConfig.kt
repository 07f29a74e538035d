/*
 * Holds a mutable session config that starts at, and resets to, a shared default with streaming
 * checks on.
 */
package com.privario.remoteassist.chat.usecase

class ManageRemoteAssistSessionConfig : RemoteAssistSessionConfigManager {

  var internalSessionConfig: RemoteAssistSessionConfig = defaultConfig

  override fun doNotCheckForStreaming() {
    // The copy keeps any other fields of the current config and turns off only the streaming flag.
    internalSessionConfig = sessionConfig.copy(canCheckForStreaming = false)
  }

  override fun resetSessionConfig() {
    internalSessionConfig = defaultConfig
  }

  override val sessionConfig: RemoteAssistSessionConfig
    get() = internalSessionConfig

  private companion object {

    val defaultConfig = RemoteAssistSessionConfig(canCheckForStreaming = true)
  }
}
