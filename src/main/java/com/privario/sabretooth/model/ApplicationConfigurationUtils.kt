/*
 * Marks a build as pre-release when its build type is in preReleaseBuildsTypes. Features are
 * enabled only in a pre-release build that also has enableFeatures set.
 */
@file:JvmName("ApplicationConfigurationKt")

package com.privario.sabretooth.model

val ApplicationConfiguration.isFeatureEnabled: Boolean get() = isPreRelease && enableFeatures

val ApplicationConfiguration.isPreRelease: Boolean get() = preReleaseBuildsTypes.contains(appBuildType)
