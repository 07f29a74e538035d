/*
 * Resets a processor document: each device, audio, alarm and setting field below becomes null, and
 * hasBeenVerified becomes false. As a function object of type (ProcessorDocument) -> Unit, it can
 * be passed wherever such an update is expected. Fields not assigned here keep their current
 * values.
 */
package com.privario.sabretooth.data.disk

import com.privario.sabretooth.model.persist.ProcessorDocument

internal object ProcessorClearAllUpdate : (ProcessorDocument) -> Unit {

    override fun invoke(deferredUpdate: ProcessorDocument) {
        deferredUpdate.apply {

            firmwareBuild = null
            deviceNumber = null
            firmwareVersion = null
            classifier = null
            deviceConfiguration = null
            activeProgram = null
            volume = null
            sensitivity = null
            bass = null
            treble = null
            masterVolume = null
            statusAlarms = null
            acknowledgeableAlarms = null
            audioInputType = null
            audioInputs = null
            secondStreamGain = null
            lastKnownLocation = null
            processorCapabilities = null
            // Set to false rather than null, so a cleared processor reads as unverified.
            hasBeenVerified = false
            processorButton = null
            processorBeep = null
            processorLight = null
            spatialNrEnabled = null
            batteryHealthStatus = null
            processorTapControl = null
            firmwareErrorCounters = null
        }
    }
}
