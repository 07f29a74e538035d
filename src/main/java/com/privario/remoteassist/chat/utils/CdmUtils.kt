/*
 * Adds a helper that reads the Android minimum app version from the feature configuration.
 */
package com.privario.remoteassist.chat.utils

import com.privario.cdm.CDMRemoteAssistFeatureConfiguration
import com.privario.cdm.value
import com.privario.sabretooth.model.SemanticVersion

/**
 * Yields null when any step of the chain is missing; otherwise the result of SemanticVersion.from.
 */
val CDMRemoteAssistFeatureConfiguration.minAppVersion: SemanticVersion?
  get() = this.minNucleusSmartVersion?.android?.value?.let { minVersion ->
    SemanticVersion.from(minVersion)
  }
