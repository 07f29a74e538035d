/*
 * Groups the control attribute and operation objects for one connection. Each property is built
 * once, when the class is constructed, from the single SpapiClient passed in. They all share that
 * client and live as long as this object.
 */
package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.ControlActiveProgramAttr
import com.privario.spapi.attr.ControlBassAttr
import com.privario.spapi.attr.ControlCurrentAudioInputAttr
import com.privario.spapi.attr.ControlCurrentDeviceConfigurationAttr
import com.privario.spapi.attr.ControlMasterVolumeAttr
import com.privario.spapi.attr.ControlProcessorTapControlAttr
import com.privario.spapi.attr.ControlSecondStreamGainAttr
import com.privario.spapi.attr.ControlSensitivityAttr
import com.privario.spapi.attr.ControlSpatialNrActiveAttr
import com.privario.spapi.attr.ControlSpatialNrEnabledAttr
import com.privario.spapi.attr.ControlTrebleAttr
import com.privario.spapi.attr.ControlVolumeAttr
import com.privario.spapi.attr.corrected.CorrectedControlProcessorBeepsAttr
import com.privario.spapi.attr.corrected.CorrectedControlProcessorButtonsAttr
import com.privario.spapi.attr.corrected.CorrectedControlProcessorLightsAttr
import com.privario.spapi.op.ControlRebootOp
import com.privario.spapi.op.ControlResetToFittedOp

/**
 * The constructor parameter is not declared as a property, so this class keeps no reference to the
 * client of its own. The client is reachable only through the objects built from it.
 */
class SpapiControl(client: SpapiClient) {
    val configuration = ControlCurrentDeviceConfigurationAttr(client)
    val volume = ControlVolumeAttr(client)
    val sensitivity = ControlSensitivityAttr(client)
    val bass = ControlBassAttr(client)
    val treble = ControlTrebleAttr(client)
    val masterVolume = ControlMasterVolumeAttr(client)
    val activeProgram = ControlActiveProgramAttr(client)
    val spatialNrEnabled = ControlSpatialNrEnabledAttr(client)
    val spatialNrActive = ControlSpatialNrActiveAttr(client)
    val currentAudioInputType = ControlCurrentAudioInputAttr(client)
    val secondStreamGain = ControlSecondStreamGainAttr(client)
    /**
     * These three properties use the Corrected variants of their attribute types, from a separate
     * package, unlike the other attributes here.
     */
    val processorButtons = CorrectedControlProcessorButtonsAttr(client)
    val processorBeeps = CorrectedControlProcessorBeepsAttr(client)
    val processorLights = CorrectedControlProcessorLightsAttr(client)
    /**
     * resetToFitted and reboot are operation objects rather than attributes, built from the same
     * client as the rest.
     */
    val resetToFitted = ControlResetToFittedOp(client)
    val reboot = ControlRebootOp(client)
    val processorTapControl = ControlProcessorTapControlAttr(client)
}
