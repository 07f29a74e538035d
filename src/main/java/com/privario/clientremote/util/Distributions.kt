/*
 * Derives logging and analytics switches from the build type compiled into BuildConfig. Each
 * getter rereads that value, and no flag depends on another.
 */
package com.privario.clientremote.util

import com.privario.clientremote.BuildConfig
import com.privario.sabretooth.model.ApplicationBuildType

internal object Distributions {

    private val isDebug: Boolean
        get() = BuildConfig.APPLICATION_BUILD_TYPE == ApplicationBuildType.DEBUG

    private val isInternal: Boolean
        get() = BuildConfig.APPLICATION_BUILD_TYPE == ApplicationBuildType.INTERNAL

    private val isRelease: Boolean
        get() = BuildConfig.APPLICATION_BUILD_TYPE == ApplicationBuildType.RELEASE

    private val isSimulated: Boolean
        get() = BuildConfig.APPLICATION_BUILD_TYPE == ApplicationBuildType.SIMULATED

    /**
     * This yields 1 for debug and simulated builds and 2 for internal and release builds.
     */
    val logLevel: Int
        get() = if (isDebug || (!isInternal && isSimulated)) 1 else 2

    val isAppcenterCrashEnabled: Boolean
        get() = !isDebug

    val isLogCallerName: Boolean
        get() = isDebug

    val isLogLocally: Boolean
        get() = isDebug || isInternal || isSimulated

    val isLogThreadName: Boolean
        get() = !isRelease

    /**
     * Enabled only for release and internal builds.
     */
    val isMixpanelEnabled: Boolean
        get() = isRelease || isInternal

}
