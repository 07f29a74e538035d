/*
 * Decides whether the app version allows Remote Assist, letting a session setting bypass the
 * configuration checker's verdict entirely.
 */
package com.privario.remoteassist.chat.usecase

import com.privario.remoteassist.chat.manager.RemoteAssistConfigurationChecker
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider

class VerifyRemoteAssistIsUsableUseCase(
    private val remoteCareConfigurationChecker: RemoteAssistConfigurationChecker,
    private val sessionConfiguration: SessionConfigurationProvider
) : RemoteAssistIsUsableVerifier {

  override suspend fun checkForValidAppVersion(): CheckResult {
    // When this flag is set the checker is never called, so any app version passes.
    return if (sessionConfiguration.ignoreMinimumRalAppVersion) {
      CheckResult.Passed
    } else {
      remoteCareConfigurationChecker.checkForValidAppVersion()
    }
  }
}
