/*
 * Decides whether the running app's version meets the minimum version stored in the remote assist
 * feature configuration, which it reads through the DAO, and returns the outcome as a CheckResult.
 */
package com.privario.remoteassist.chat.manager

import com.privario.remoteassist.chat.data.RemoteAssistDao
import com.privario.remoteassist.chat.usecase.CheckResult
import com.privario.remoteassist.chat.utils.minAppVersion
import com.privario.remotecheck.core.provider.InsufficientAppVersionError
import com.privario.sabretooth.model.ApplicationConfiguration

class DefaultRemoteAssistConfigurationChecker(
    private val appConfig: ApplicationConfiguration,
    private val remoteAssistDao: RemoteAssistDao
) :
    RemoteAssistConfigurationChecker {

    /**
     * A missing configuration and a configuration with no minimum version both fall through the
     * null chain to the elvis branch, so both fail with InsufficientInfoRequiredForResult rather
     * than a version error.
     */
    override suspend fun checkForValidAppVersion(): CheckResult =
        remoteAssistDao
            .getRemoteAssistFeatureConfiguration()
            ?.let { remoteAssistConfig ->
                remoteAssistConfig.minAppVersion?.let { minAppVersion ->
                    if (appConfig.version >= minAppVersion) {
                        // Equal versions pass because the comparison is inclusive.
                        CheckResult.Passed
                    } else {
                        CheckResult.Failed(InsufficientAppVersionError())
                    }
                }
            }
            ?: CheckResult.Failed(InsufficientInfoRequiredForResult())

}
