package com.privario.spapi.`val`.combined

import com.privario.spapi.CombinedClassFactory
import com.privario.spapi.CombinedClassPropertyDelegate
import com.privario.spapi.CombinedClassValue
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateValArray
import com.privario.spapi.`val`.ImplantIdCheckEnabledVal
import com.privario.spapi.`val`.ImplantModelVal
import com.privario.spapi.`val`.ImplantResistorId3Val
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVersion1ClazzVal
import com.privario.spapi.`val`.ImplantVersion2ClazzVal
import com.privario.spapi.`val`.ImplantVersion3ClazzVal
import com.privario.spapi.`val`.LocusVal

import java.io.ByteArrayInputStream

/**
 * Combined Implant (IMPL) Val that includes [ImplantVersion1ClazzVal],
 * [ImplantVersion2ClazzVal], [ImplantVersion3ClazzVal].
 *
 * To retrieve a particular version of the [CombinedImplantVal] the value
 * has to be converted to the specific version
 * ie. [toV1], [toV2], [toV3].
 *
 * To determine the appropriate version, [CombinedImplantVal.v1], [CombinedImplantVal.v2],
 * [CombinedImplantVal.v3] can be used to inspect if there is a specific non-null
 * value available.
 *
 * @constructor creates a combined IMPL val with up to three versions.
 */
class CombinedImplantVal(
        /**
         * The version 1 value.
         */
        val v1: ImplantVersion1ClazzVal? = null,

        /**
         * The version 2 value.
         */
        val v2: ImplantVersion2ClazzVal? = null,

        /**
         * The version 3 value.
         */
        val v3: ImplantVersion3ClazzVal? = null

) : CombinedClassValue<ImplantVersion1ClazzVal, ImplantVersion2ClazzVal, ImplantVersion3ClazzVal>(v1, v2, v3) {

    /**
     * The unique identifier for the implant.
     */
    var uniqueIdentifier by CombinedClassPropertyDelegate<ImplantUuidVal>()

    /**
     * The locus for the implant.
     */
    var locus by CombinedClassPropertyDelegate<LocusVal>()

    /**
     * The flagging state for the implant.
     */
    var flaggingState by CombinedClassPropertyDelegate<ElectrodeFlaggingStateValArray>()

    /**
     * The device number.
     */
    var deviceNumber by CombinedClassPropertyDelegate<DeviceNumberVal>()

    /**
     * The implant's model.
     *
     * If there is no version 3 value, reading this returns null and setting it is ignored.
     *
     * Available in [com.privario.spapi.val.ImplantVersion3ClazzVal].
     */
    var model: ImplantModelVal?
        get() = v3?.model
        set(value) = if (v3 != null) {
            // Only version 3 carries a model, so the write is applied there and nowhere else.
            v3.model = value
        } else {
            // The else branch yields Unit so the if expression type-checks as the setter body;
            // with no version 3 the value is dropped.
            Unit
        }

    /**
     * The implant's resistor ID.
     *
     * The implant's resistor id property is available on both version
     * [com.privario.spapi.val.ImplantVersion1ClazzVal] and [com.privario.spapi.val.ImplantVersion2ClazzVal].
     * However the type of the resistor id between versions is incompatible,
     * so [ImplantResistorId3Val] from [ImplantVersion3ClazzVal] is used and
     * converted to and from the version 1 and 2 types.
     *
     * Throws a [RuntimeException] if no version value is present.
     */
    var resistorId: ImplantResistorId3Val?
        get() = when {
            // Checked in order v1, v2, v3, so when several versions are present the lowest one
            // supplies the value; a null resistor id stays null rather than being converted.
            v1 != null -> v1.resistorId?.let { it.toImplantResistorId3Val() }
            v2 != null -> v2.resistorId?.let { it.toImplantResistorId3Val() }
            v3 != null -> v3.resistorId
            else -> throw RuntimeException("Invalid combined value!")
        }
        set(value) {
            when {
                // The write goes to the same lowest present version the getter reads from,
                // converting the version 3 type down to that version's own type.
                v1 != null -> v1.resistorId = value?.let { it.toImplantResistorId1Val() }
                v2 != null -> v2.resistorId = value?.let { it.toImplantResistorId2Val() }
                // Version 3 already uses the combined type, so no conversion is needed.
                v3 != null -> v3.resistorId = value
                else -> throw RuntimeException("Invalid combined value!")
            }
        }

    /**
     * Whether implant ID check is enabled or disabled for the implant.
     *
     * If there is no version 3 value, reading this returns null and setting it is ignored.
     *
     * Available in [com.privario.spapi.val.ImplantVersion3ClazzVal].
     */
    var idCheckEnabled: ImplantIdCheckEnabledVal?
        get() = v3?.idCheckEnabled
        set(value) = if (v3 != null) {
            // Only version 3 carries the ID check flag, so the write is applied there and nowhere
            // else.
            v3.idCheckEnabled = value
        } else {
            // With no version 3 the value is dropped; Unit keeps the expression setter well typed.
            Unit
        }

    /**
     * Creates a version 1 val.
     */
    override fun toV1(): ImplantVersion1ClazzVal = v1Val ?: ImplantVersion1ClazzVal().also {
        // A stored version 1 value is returned as is; otherwise a new one is built from the
        // combined properties, which read whichever version is present.
        it.uniqueIdentifier = uniqueIdentifier
        it.locus = locus
        // The resistor getter throws when no version is present, so this conversion needs at least
        // one version set.
        it.resistorId = resistorId?.let { resistorIdV3 -> resistorIdV3.toImplantResistorId1Val() }
        it.flaggingState = flaggingState
        it.deviceNumber = deviceNumber
    }

    /**
     * Creates a version 2 val.
     */
    override fun toV2(): ImplantVersion2ClazzVal = v2Val ?: ImplantVersion2ClazzVal().also {
        it.uniqueIdentifier = uniqueIdentifier
        it.locus = locus
        it.resistorId = resistorId?.let { resistorIdV3 -> resistorIdV3.toImplantResistorId2Val() }
        it.flaggingState = flaggingState
        it.deviceNumber = deviceNumber
    }

    /**
     * Creates a version 3 val.
     */
    override fun toV3(): ImplantVersion3ClazzVal = v3Val ?: ImplantVersion3ClazzVal().also {
        // Model and ID check flag are copied too, and they are null unless a version 3 value
        // exists, which in that case is returned directly anyway.
        it.uniqueIdentifier = uniqueIdentifier
        it.locus = locus
        it.resistorId = resistorId
        it.model = model
        it.idCheckEnabled = idCheckEnabled
        it.flaggingState = flaggingState
        it.deviceNumber = deviceNumber
    }

    /**
     * The factory picks the version from the protocol prefix and fills only the matching slot,
     * leaving the other two null.
     */
    companion object {
        /**
         * Creates a [CombinedImplantVal] from the provided [inputStream].
         *
         * This will use [CombinedImplantFactory] to select the correct version of [CombinedImplantVal]
         * based on the protocol version prefix.
         *
         * @return a new combined implant.
         */
        fun fromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal
                = CombinedImplantFactory().fromByteArray(inputStream)
    }

    /**
     * Factory for creating a [CombinedImplantVal].
     */
    class CombinedImplantFactory : CombinedClassFactory<CombinedImplantVal>() {

        /**
         * Creates a new combined implant with version 1.
         */
        override fun v1FromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal = CombinedImplantVal(
                v1 = ImplantVersion1ClazzVal.fromByteArray(inputStream)
        )

        /**
         * Creates a new combined implant with version 2.
         */
        override fun v2FromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal = CombinedImplantVal(
                v2 = ImplantVersion2ClazzVal.fromByteArray(inputStream)
        )

        /**
         * Creates a new combined implant with version 3.
         */
        override fun v3FromByteArray(inputStream: ByteArrayInputStream): CombinedImplantVal = CombinedImplantVal(
                v3 = ImplantVersion3ClazzVal.fromByteArray(inputStream)
        )
    }
}
