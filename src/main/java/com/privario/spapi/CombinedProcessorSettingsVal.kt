/*
 * Holds processor settings parsed in either of two formats: a ProcessorSettingsVal or a
 * ProcessorSettings2Val, with the other slot left null. Callers parse through the companion
 * fromByteArray, which hands the stream to a CombinedProcessorSettingsFactory. Its two overridden
 * hooks supply the per-version parsing that CombinedClassFactory's fromByteArray works with. Each
 * setting is then reached through a property delegated to CombinedClassPropertyDelegate, so
 * callers use one set of names whichever version was parsed.
 */
package com.privario.spapi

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
import com.privario.spapi.`val`.ProcessorSettings2Val
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.SubstantiallyDifferentVal
import com.privario.spapi.`val`.TelecoilMixingRatioVal

import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * Val class for holding both Version 1 and 2 of the ProcessorSettings Val
 */
class CombinedProcessorSettingsVal(v1: ProcessorSettingsVal? = null, v2: ProcessorSettings2Val? = null) : CombinedClassValue<ProcessorSettingsVal,ProcessorSettings2Val>(v1, v2) {

    /**
     * Only uniqueIdentifier has a non-nullable type; every other setting below is nullable, so
     * reads of those need a null check.
     */
    var uniqueIdentifier by CombinedClassPropertyDelegate<ProcessorSettingsUuidVal>()
    var bluetoothDeviceName by CombinedClassPropertyDelegate<BluetoothDeviceNameVal?>()
    var autoOff by CombinedClassPropertyDelegate<AutoOffVal?>()
    var clinicallyAllowedFeatures by CombinedClassPropertyDelegate<ClinicallyAllowedFeaturesVal?>()
    var accessoryMixingRatio by CombinedClassPropertyDelegate<AccessoryMixingRatioVal?>()
    var telecoilMixingRatio by CombinedClassPropertyDelegate<TelecoilMixingRatioVal?>()
    var processorBeeps by CombinedClassPropertyDelegate<ProcessorBeepsVal?>()
    var processorLights by CombinedClassPropertyDelegate<ProcessorLightsVal?>()
    var processorButtons by CombinedClassPropertyDelegate<ProcessorButtonsVal?>()
    var processorTapControl by CombinedClassPropertyDelegate<ProcessorTapControlVal?>()
    var loudnessPriority by CombinedClassPropertyDelegate<LoudnessPriorityVal?>()
    var masterVolumeLimit by CombinedClassPropertyDelegate<MasterVolumeLimitVal?>()
    var ownId by CombinedClassPropertyDelegate<MfiPairingIdElementValArray?>()
    var otherId by CombinedClassPropertyDelegate<MfiPairingIdElementValArray?>()
    var substantiallyDifferent by CombinedClassPropertyDelegate<SubstantiallyDifferentVal?>()

    /**
     * Supplies the version-specific parsing steps to CombinedClassFactory; each step fills exactly
     * one constructor slot.
     */
    class CombinedProcessorSettingsFactory : CombinedClassFactory<CombinedProcessorSettingsVal>() {
        // Parses the stream as version 1 and passes null for the version 2 slot.
        override fun v1FromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return CombinedProcessorSettingsVal(ProcessorSettingsVal.fromByteArray(inputStream), null)
        }

        // Parses the stream as version 2 and passes null for the version 1 slot, the mirror of the
        // version 1 hook.
        override fun v2FromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return CombinedProcessorSettingsVal(null, ProcessorSettings2Val.fromByteArray(inputStream))
        }
    }

    companion object {
        @Throws(IOException::class)
        fun fromByteArray(inputStream: ByteArrayInputStream): CombinedProcessorSettingsVal {
            return CombinedProcessorSettingsFactory().fromByteArray(inputStream)
        }
    }
}
