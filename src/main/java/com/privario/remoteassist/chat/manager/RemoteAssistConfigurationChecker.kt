/*
 * Contract for a suspending check of whether the installed app version is acceptable.
 */
package com.privario.remoteassist.chat.manager

import com.privario.remoteassist.chat.usecase.CheckResult

interface RemoteAssistConfigurationChecker {
    suspend fun checkForValidAppVersion(): CheckResult
}
