/*
 * Presents one implant record that may be held as either an ImplantVal or an Implant2Val, so
 * callers can use one set of properties whichever variant was parsed. Most properties go through
 * CombinedClassPropertyDelegate. resistorId is written out by hand because its type differs
 * between the two variants, so each read or write converts to or from ImplantResistorId2Val.
 */
package com.privario.spapi

import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateValArray
import com.privario.spapi.`val`.Implant2Val
import com.privario.spapi.`val`.ImplantResistorId2Val
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVal
import com.privario.spapi.`val`.LocusVal

import java.io.ByteArrayInputStream

class CombinedImplantVal(val v1: ImplantVal? = null, val v2: Implant2Val? = null) : CombinedClassValue<ImplantVal, Implant2Val>(v1, v2) {
    companion object {
        /**
         * Builds a fresh CombinedImplantFactory for each call; CombinedClassFactory's
         * fromByteArray then picks which of the two variant readers below to run.
         */
        fun fromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal =
                CombinedImplantVal.CombinedImplantFactory().fromByteArray(inputStream)
    }

    var uniqueIdentifier: ImplantUuidVal by CombinedClassPropertyDelegate()
    var locus: LocusVal by CombinedClassPropertyDelegate()
    var flaggingState: ElectrodeFlaggingStateValArray by CombinedClassPropertyDelegate()

    var deviceNumber: DeviceNumberVal by CombinedClassPropertyDelegate()
    /**
     * v1 is checked first, so if both wrapped values are set, v2's resistorId is never read or
     * written. If neither is set, both get and set throw. A null id on v1 reads as null rather
     * than being converted.
     */
    var resistorId: ImplantResistorId2Val?
        get() {
            return when {
                v1 != null -> {
                    v1!!.resistorId?.toImplantResistorId2Val()
                }
                v2 != null -> {
                    v2!!.resistorId
                }
                else -> throw RuntimeException("Invalid combined value!")
            }
        }
        /**
         * A null value is stored as null in either variant; a non-null value is converted to
         * ImplantResistorIdVal only when v1 is the wrapped value.
         */
        set (value: ImplantResistorId2Val?) {
            when {
                v1 != null -> {
                    v1!!.resistorId = value?.toImplantResistorIdVal()
                }
                v2 != null -> {
                    v2!!.resistorId = value
                }
                else -> throw RuntimeException("Invalid combined value!")
            }
        }

    /**
     * Each reader fills exactly one of the two slots and leaves the other null.
     */
    class CombinedImplantFactory: CombinedClassFactory<CombinedImplantVal>() {
        override fun v1FromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal
                = CombinedImplantVal(v1 = ImplantVal.fromByteArray(inputStream))
        override fun v2FromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal
                = CombinedImplantVal(v2 = Implant2Val.fromByteArray(inputStream))
    }
}
