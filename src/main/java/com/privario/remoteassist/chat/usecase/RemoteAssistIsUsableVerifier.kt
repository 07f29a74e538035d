package com.privario.remoteassist.chat.usecase

/**
 * Gate that decides whether Remote Assist can be used by this app.
 */
interface RemoteAssistIsUsableVerifier {
  /**
   * Check whether the app version is valid for Remote Assist.
   *
   * @return [CheckResult.Passed] if the app version is valid, otherwise another [CheckResult].
   */
  suspend fun checkForValidAppVersion(): CheckResult
}
