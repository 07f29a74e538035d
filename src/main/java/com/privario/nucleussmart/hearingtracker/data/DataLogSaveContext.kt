package com.privario.nucleussmart.hearingtracker.data

import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMOwnedIdentifier

/**
 * Shared by the saves of one run of data logs: whether the reliability metrics are saved too, and
 * the device configurations whose configuration and relationship were already saved in the run.
 */
class DataLogSaveContext(val includeReliabilityMetrics: Boolean) {

    private val savedDeviceConfigurations = mutableSetOf<CDMOwnedIdentifier<CDMDeviceConfiguration>>()

    @Synchronized
    fun isDeviceConfigAndRelationshipSaved(deviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>): Boolean =
        deviceConfiguration in savedDeviceConfigurations

    @Synchronized
    fun savedDeviceConfigAndRelationship(deviceConfiguration: CDMOwnedIdentifier<CDMDeviceConfiguration>) {
        savedDeviceConfigurations += deviceConfiguration
    }
}
