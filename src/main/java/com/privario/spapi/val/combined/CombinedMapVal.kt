/*
 * Wraps a MAP value that arrived in either the version 1 or the version 2 layout and exposes it
 * through one set of properties. Most properties go through CombinedClassPropertyDelegate.
 * allowedAdjustments is routed by hand because the two versions use different adjustment types.
 * toV1 and toV2 return the held value when it already has the wanted layout, and otherwise build
 * one field by field from the other. Version 3 reuses the version 2 class throughout, and the
 * companion and nested factory turn raw input streams into these wrappers.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedClassFactory
import com.privario.spapi.CombinedClassPropertyDelegate
import com.privario.spapi.CombinedClassValue
import com.privario.spapi.combinedV1Bytes
import com.privario.spapi.combinedV2Bytes
import com.privario.spapi.skip
import com.privario.spapi.startsWith
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.MapAllowedAdjustments1Val
import com.privario.spapi.`val`.MapAllowedAdjustments2Val
import com.privario.spapi.`val`.MapNumMaximaVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVersion1ClazzVal
import com.privario.spapi.`val`.MapVersion2ClazzVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.PowerOptimisationConstantsVal
import com.privario.spapi.`val`.TrebleVal
import java.io.ByteArrayInputStream
import kotlin.io.readBytes

/**
 * Combined MAP ReadInterpreter, may deal with either a V1 or V2 response.
 */
class CombinedMapVal(v1Val: MapVersion1ClazzVal? = null, v2Val: MapVersion2ClazzVal? = null) :
        CombinedClassValue<MapVersion1ClazzVal, MapVersion2ClazzVal, MapVersion2ClazzVal>(v1Val, v2Val) {

    /**
     * Decided once, at construction. A non-null v1Val wins even if a V2 value is also present,
     * giving version 1. If every value is null, the constructor throws, so a built instance always
     * has at least one non-null value.
     */
    override val version : Int = if (v1Val != null) {
        1
    } else if (v2Val != null || v3Val != null) {
        2
    } else {
        throw RuntimeException("Invalid combined value")
    }

    /** Gets/Sets unique identifier property. */
    var uniqueIdentifier: MapUuidVal by CombinedClassPropertyDelegate()

    /** Gets/Sets comfort masterVolume property. */
    var comfortMasterVolume: MasterVolumeVal by CombinedClassPropertyDelegate()

    /** Gets/Sets bass property. */
    var bass: BassVal by CombinedClassPropertyDelegate()

    /** Gets/Sets treble property. */
    var treble: TrebleVal by CombinedClassPropertyDelegate()

    /** Gets/Sets allowedAdjustments property. */
    var allowedAdjustments: MapAllowedAdjustments2Val?
        get() = when {
            // Checks v1Val first, in the same order as version. The V1 adjustments are converted
            // to the V2 type on each read, and a null adjustments value stays null instead of
            // being converted.
            v1Val != null -> v1Val!!.allowedAdjustments?.toMapAllowedAdjustmentsV2()
            v2Val != null -> v2Val!!.allowedAdjustments
            else -> throw RuntimeException("Invalid combined value!")
        }
        set(value) {
            when {
                // Writes go to the same version that reads come from. A V2 value is converted to
                // V1 before it is stored, and null is stored as null.
                v1Val != null -> v1Val!!.allowedAdjustments = value?.toMapAllowedAdjustmentsV1()
                v2Val != null -> v2Val!!.allowedAdjustments = value
                else -> throw RuntimeException("Invalid combined value!")
            }
        }

    /** Gets/Sets power optimisation property. */
    var powerOptimisation: PowerOptimisationConstantsVal by CombinedClassPropertyDelegate()

    /** Gets/Sets numMaxima property. */
    var numMaxima: MapNumMaximaVal by CombinedClassPropertyDelegate()

    companion object {
        /** Returns a CombinedMapVal from a byte array input stream. */
        fun fromByteArray(inputStream: ByteArrayInputStream) =
            CombinedMapFactory().fromByteArray(inputStream)

        /** Converts a V1 or V2 typed byte array into a strongly typed [MapAllowedAdjustments2Val] object. */
        fun ByteArrayInputStream.safeToMapAllowedInputs2Val(): MapAllowedAdjustments2Val? {
            // readBytes drains what remains of the stream, so the caller's stream is left at its
            // end whichever branch runs below.
            val byteArray = this.readBytes()
            return when {
                // Prefixed with the combined V1 version bytes
                byteArray.startsWith(combinedV1Bytes) -> {
                    // The V1 prefix is tested before the V2 one. Whatever
                    // MapAllowedAdjustments1Val.fromByteArray returns after skip(2) is converted
                    // to V2, and a null parse gives null.
                    val v1 = MapAllowedAdjustments1Val.fromByteArray(byteArray.skip(2))
                    v1?.toMapAllowedAdjustmentsV2()
                }

                // Prefixed with the combined V2 version bytes
                byteArray.startsWith(combinedV2Bytes) -> {
                    MapAllowedAdjustments2Val.fromByteArray(byteArray.skip(2))
                }

                // Try as a V1 array without a version prefix
                else -> {
                    // Input that matches neither prefix is parsed from its first byte as V1 data.
                    // A null parse here also yields null instead of an exception.
                    val v1 = MapAllowedAdjustments1Val.fromByteArray(ByteArrayInputStream(byteArray))
                    v1?.toMapAllowedAdjustmentsV2()
                }
            }
        }
    }

    override fun toV1(): MapVersion1ClazzVal {
        // With no V1 value, a new one is filled from v2Val. The adjustments start from 0L and
        // receive only isMasterVolume and isBassTreble, so no other V2 adjustment flags are
        // carried over. A missing source flag becomes false.
        return v1Val ?: MapVersion1ClazzVal().also {
            it.uniqueIdentifier = v2Val?.uniqueIdentifier
            it.comfortMasterVolume = v2Val?.comfortMasterVolume
            it.bass = v2Val?.bass
            it.treble = v2Val?.treble
            it.allowedAdjustments = MapAllowedAdjustments1Val(0L).also {
                it.isMasterVolume = v2Val?.allowedAdjustments?.isMasterVolume ?: false
                // This flag is derived from the source's isBassTreble.
                it.isBassTreble = v2Val?.allowedAdjustments?.isBassTreble ?: false
            }
            it.powerOptimisation = v2Val?.powerOptimisation
            it.numMaxima = v2Val?.numMaxima
        }
    }

    override fun toV2(): MapVersion2ClazzVal {
        // Mirror of toV1: without a V2 value, the new V2 adjustments start from 0L and get the two
        // flags read from v1Val.
        return v2Val ?: MapVersion2ClazzVal().also {
            it.uniqueIdentifier = v1Val?.uniqueIdentifier
            it.comfortMasterVolume = v1Val?.comfortMasterVolume
            it.bass = v1Val?.bass
            it.treble = v1Val?.treble
            it.allowedAdjustments = MapAllowedAdjustments2Val(0L).also {
                it.isMasterVolume = v1Val?.allowedAdjustments?.isMasterVolume ?: false
                // As in toV1, isBassTreble is taken from the source's isBassTreble.
                it.isBassTreble = v1Val?.allowedAdjustments?.isBassTreble ?: false
                // Set when either copied flag is true. For example, isMasterVolume true and
                // isBassTreble false gives setMvbtCompatibleMap(true), while both false gives
                // false.
                it.setMvbtCompatibleMap(it.isMasterVolume || it.isBassTreble)
            }
            it.powerOptimisation = v1Val?.powerOptimisation
            it.numMaxima = v1Val?.numMaxima
        }
    }

    /**
     * Version 3 shares the version 2 class, so it has no separate conversion.
     */
    override fun toV3(): MapVersion2ClazzVal = toV2()
    
    internal class CombinedMapFactory() : CombinedClassFactory<CombinedMapVal>() {
        // Each factory method parses the stream with the fromByteArray of the matching version and
        // wraps the result in the matching constructor slot.
        override fun v1FromByteArray(inputStream: ByteArrayInputStream): CombinedMapVal =
            CombinedMapVal(v1Val = MapVersion1ClazzVal.fromByteArray(inputStream))

        override fun v2FromByteArray(inputStream: ByteArrayInputStream) =
            CombinedMapVal(v2Val = MapVersion2ClazzVal.fromByteArray(inputStream))

        // V3 input is read with the V2 parser, in line with toV3.
        override fun v3FromByteArray(inputStream: ByteArrayInputStream) = v2FromByteArray(inputStream)

    }
}
