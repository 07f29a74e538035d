/*
 * Holds processor settings that may arrive in a version 1 or version 2 class layout, and exposes
 * one set of properties over whichever form is held. The properties are served by
 * CombinedClassPropertyDelegate, so callers need not know the version. The toV1, toV2 and toV3
 * methods turn the value into a given version's class: they hand back the held object when it
 * already matches, or else build a new one from the properties. Decoding starts at fromByteArray,
 * which delegates to a nested factory whose per-version methods each parse the stream into one
 * version's class and wrap it. Version 3 reuses version 2's class and parsing throughout.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedClassFactory
import com.privario.spapi.CombinedClassPropertyDelegate
import com.privario.spapi.CombinedClassValue
import com.privario.spapi.`val`.AccessoryMixingRatioVal
import com.privario.spapi.`val`.AutoOffVal
import com.privario.spapi.`val`.BluetoothDeviceNameVal
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal
import com.privario.spapi.`val`.LoudnessPriorityVal
import com.privario.spapi.`val`.MasterVolumeLimitVal
import com.privario.spapi.`val`.MfiPairingIdElementValArray
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVersion1ClazzVal
import com.privario.spapi.`val`.ProcessorSettingsVersion2ClazzVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.SubstantiallyDifferentVal
import com.privario.spapi.`val`.TelecoilMixingRatioVal

import java.io.ByteArrayInputStream

/**
 * The third value passed to the base is always null, so an instance holds at most a version 1 and
 * a version 2 object.
 */
class CombinedProcessorSettingsVal(
    v1: ProcessorSettingsVersion1ClazzVal? = null,
    v2: ProcessorSettingsVersion2ClazzVal? = null) :
    CombinedClassValue<ProcessorSettingsVersion1ClazzVal,
    ProcessorSettingsVersion2ClazzVal,
    ProcessorSettingsVersion2ClazzVal>(v1, v2, null) {

    /**
     * This is the only property typed non-null; the others may read as null.
     */
    var uniqueIdentifier: ProcessorSettingsUuidVal by CombinedClassPropertyDelegate()
    var bluetoothDeviceName: BluetoothDeviceNameVal? by CombinedClassPropertyDelegate()
    var autoOff: AutoOffVal? by CombinedClassPropertyDelegate()
    var clinicallyAllowedFeatures: ClinicallyAllowedFeaturesVal? by CombinedClassPropertyDelegate()
    var accessoryMixingRatio: AccessoryMixingRatioVal? by CombinedClassPropertyDelegate()
    var telecoilMixingRatio: TelecoilMixingRatioVal? by CombinedClassPropertyDelegate()
    var processorBeeps: ProcessorBeepsVal? by CombinedClassPropertyDelegate()
    var processorLights: ProcessorLightsVal? by CombinedClassPropertyDelegate()
    var processorButtons: ProcessorButtonsVal? by CombinedClassPropertyDelegate()
    /**
     * This is the only delegate built with an argument, a tap control set to UNSUPPORTED_VALUE.
     */
    var processorTapControl: ProcessorTapControlVal? by CombinedClassPropertyDelegate(ProcessorTapControlVal(ProcessorTapControlVal.Enum.UNSUPPORTED_VALUE))
    var loudnessPriority: LoudnessPriorityVal? by CombinedClassPropertyDelegate()
    var masterVolumeLimit: MasterVolumeLimitVal? by CombinedClassPropertyDelegate()
    var ownId: MfiPairingIdElementValArray? by CombinedClassPropertyDelegate()
    var otherId: MfiPairingIdElementValArray? by CombinedClassPropertyDelegate()
    var substantiallyDifferent: SubstantiallyDifferentVal? by CombinedClassPropertyDelegate()

    /**
     * This is computed once at construction. A held version 1 object wins even when a version 2
     * object is also present. When neither is held, the constructor throws, so an empty instance
     * cannot be created.
     */
    override val version: Int = when {
        v1Val != null -> 1
        v2Val != null || v3Val != null -> 2
        else -> throw RuntimeException("Invalid combined value")
    }

    /**
     * If a version 1 object is held, it is returned as it is, not copied.
     */
    override fun toV1(): ProcessorSettingsVersion1ClazzVal {
        // The fields are copied one by one from the delegated properties. processorTapControl is
        // not among them, although toV2 copies it.
        return v1Val ?: ProcessorSettingsVersion1ClazzVal().apply {
            uniqueIdentifier = this@CombinedProcessorSettingsVal.uniqueIdentifier
            bluetoothDeviceName = this@CombinedProcessorSettingsVal.bluetoothDeviceName
            autoOff = this@CombinedProcessorSettingsVal.autoOff
            clinicallyAllowedFeatures = this@CombinedProcessorSettingsVal.clinicallyAllowedFeatures
            accessoryMixingRatio = this@CombinedProcessorSettingsVal.accessoryMixingRatio
            telecoilMixingRatio = this@CombinedProcessorSettingsVal.telecoilMixingRatio
            processorBeeps = this@CombinedProcessorSettingsVal.processorBeeps
            processorButtons = this@CombinedProcessorSettingsVal.processorButtons
            processorLights = this@CombinedProcessorSettingsVal.processorLights
            loudnessPriority = this@CombinedProcessorSettingsVal.loudnessPriority
            masterVolumeLimit = this@CombinedProcessorSettingsVal.masterVolumeLimit
            ownId = this@CombinedProcessorSettingsVal.ownId
            otherId = this@CombinedProcessorSettingsVal.otherId
            substantiallyDifferent = this@CombinedProcessorSettingsVal.substantiallyDifferent
        }
    }

    /**
     * If a version 2 object is held, it is returned as it is. Otherwise a new one is filled from
     * the properties, including processorTapControl.
     */
    override fun toV2(): ProcessorSettingsVersion2ClazzVal {
        return v2Val ?: ProcessorSettingsVersion2ClazzVal().apply {
            uniqueIdentifier = this@CombinedProcessorSettingsVal.uniqueIdentifier
            bluetoothDeviceName = this@CombinedProcessorSettingsVal.bluetoothDeviceName
            autoOff = this@CombinedProcessorSettingsVal.autoOff
            clinicallyAllowedFeatures = this@CombinedProcessorSettingsVal.clinicallyAllowedFeatures
            accessoryMixingRatio = this@CombinedProcessorSettingsVal.accessoryMixingRatio
            telecoilMixingRatio = this@CombinedProcessorSettingsVal.telecoilMixingRatio
            processorBeeps = this@CombinedProcessorSettingsVal.processorBeeps
            processorButtons = this@CombinedProcessorSettingsVal.processorButtons
            processorLights = this@CombinedProcessorSettingsVal.processorLights
            processorTapControl = this@CombinedProcessorSettingsVal.processorTapControl
            loudnessPriority = this@CombinedProcessorSettingsVal.loudnessPriority
            masterVolumeLimit = this@CombinedProcessorSettingsVal.masterVolumeLimit
            ownId = this@CombinedProcessorSettingsVal.ownId
            otherId = this@CombinedProcessorSettingsVal.otherId
            substantiallyDifferent = this@CombinedProcessorSettingsVal.substantiallyDifferent
        }
    }

    /**
     * Version 3 shares version 2's class, so the version 2 conversion is reused unchanged.
     */
    override fun toV3(): ProcessorSettingsVersion2ClazzVal {
        return toV2()
    }

    companion object {
        /**
         * Each call makes a new factory, so no parsing state is kept between calls. The stream is
         * read from its current position.
         */
        fun fromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return CombinedProcessorSettingsFactory().fromByteArray(inputStream)
        }
    }

    /**
     * Each override parses one version's layout and wraps the result in the matching constructor
     * slot. Which override runs is decided in CombinedClassFactory.
     */
    class CombinedProcessorSettingsFactory : CombinedClassFactory<CombinedProcessorSettingsVal>() {

        /**
         * The version 2 slot is left null, so version reads as 1.
         */
        override fun v1FromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return CombinedProcessorSettingsVal(ProcessorSettingsVersion1ClazzVal.fromByteArray(inputStream), null)
        }

        override fun v2FromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return CombinedProcessorSettingsVal(null, ProcessorSettingsVersion2ClazzVal.fromByteArray(inputStream))
        }

        /**
         * Version 3 data is parsed as version 2, so the result reports version 2.
         */
        override fun v3FromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return v2FromByteArray(inputStream)
        }
    }
}
