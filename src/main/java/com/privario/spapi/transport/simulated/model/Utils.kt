/*
 * Turns protocol values into byte arrays, in either their normal form or their persistable form,
 * and into lowercase hex text. It also builds fully populated map, program, processor settings,
 * recipient and device number values, each with a fresh random unique identifier where it has one.
 * Copies are made by serialising a value and passing a stream over those bytes to a
 * caller-supplied parser. The map lookups return the serialised bytes of the entry stored under a
 * UUID key. A missing entry either throws a PARAMETER_VALUE_INVALID status or returns that status
 * encoded as a reply, depending on the overload.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.CombinedClassValue
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.err.SpapiStatusException
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.BluetoothDeviceNameVal
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.MapAllowedAdjustments2Val
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVersion2ClazzVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVersion2ClazzVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.`val`.combined.CombinedMapVal
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal
import com.privario.spapi.`val`.AccessoryMixingRatioVal
import com.privario.spapi.`val`.AutoOffVal
import com.privario.spapi.`val`.AutomaticClassifierModeVal
import com.privario.spapi.`val`.LoudnessPriorityVal
import com.privario.spapi.`val`.MapNumMaximaVal
import com.privario.spapi.`val`.MasterVolumeLimitVal
import com.privario.spapi.`val`.MfiPairingIdElementValArray
import com.privario.spapi.`val`.PowerOptimisationConstantsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import com.privario.spapi.`val`.SubstantiallyDifferentVal
import com.privario.spapi.`val`.TelecoilMixingRatioVal
import com.privario.spapi.`val`.PrivarioIdVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.DeviceNumberBuildStandardIdentifierVal
import com.privario.spapi.`val`.DeviceNumberChecksumDigitVal
import com.privario.spapi.`val`.DeviceNumberCompanyIdentifierVal
import com.privario.spapi.`val`.DeviceNumberProductModelVal
import com.privario.spapi.`val`.DeviceNumberProductTypeVal
import com.privario.spapi.`val`.DeviceNumberSerialNumberVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.RecipientDateOfBirthDayVal
import com.privario.spapi.`val`.RecipientDateOfBirthMonthVal
import com.privario.spapi.`val`.RecipientDateOfBirthVal
import com.privario.spapi.`val`.RecipientDateOfBirthYearVal
import com.privario.spapi.`val`.RecipientFirstNameVal
import com.privario.spapi.`val`.RecipientLastNameVal
import com.privario.spapi.`val`.RecipientUuidVal
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import com.privario.spapi.`val`.SpapiValue
import com.privario.spapi.`val`.UuidValue
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * Lookup table indexed by a nibble from 0 to 15, which is why bytesToHex can use the shifted and
 * masked value directly as an index.
 */
private val hexArray = "0123456789abcdef".toCharArray()

/**
 * Converts the value to ByteArray using a new stream
 */
internal fun SpapiValue<*>.asByteArray(): ByteArray =
    ByteArrayOutputStream().also { toByteArray(it) }.toByteArray()

/**
 * Converts the value to persistable ByteArray using a new stream
 */
internal fun SpapiValue<*>.asPersistByteArray(): ByteArray =
    ByteArrayOutputStream().also { toPersistByteArray(it) }.toByteArray()

/**
 * Returns the byte array form of the object
 */
internal fun asSpapiResponse(value: Any): ByteArray = when (value) {
    is SpapiValue<*> -> value.asByteArray()
    is ByteArray -> value
    else -> throw IllegalArgumentException()
}

/**
 * Returns the byte array as a hex string
 */
internal fun ByteArray.bytesToHex(): String {
    val hexChars = CharArray(size * 2)
    for (j in indices) {
        // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 rather than -1 and its
        // high nibble cannot index out of range.
        val v = this[j].toInt() and 0xFF
        // High nibble first, then low nibble: 255 gives 15 and 15, so "ff", and 0x0A gives 0 and
        // 10, so "0a". An empty array gives an empty string.
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/**
 * Copies the value using the provided creator
 */
internal fun <T : SpapiValue<*>> T.copy(creator: (input: ByteArrayInputStream) -> T): T {
    // The result is whatever creator parses from the serialised bytes, so creator must read
    // exactly the layout that asByteArray writes.
    return creator(ByteArrayInputStream(asByteArray()))
}

/**
 * Creates the [DeviceNumberVal]
 */
internal fun createDeviceNumberVal(
    companyIdentifier: Long = 1L,
    productType: Long = 1L,
    model: Long = 14,
    serialNumber: Long = 1000L,
    buildStandardIdentifier: DeviceNumberBuildStandardIdentifierVal.Enum = DeviceNumberBuildStandardIdentifierVal.Enum.STANDARD_E
): DeviceNumberVal {
    // The checksum digit is set to the constant 7 whatever the other arguments are.
    return DeviceNumberVal().apply {
        // The explicit this is needed because the parameter has the same name; inside apply the
        // bare name would resolve to the parameter.
        this.companyIdentifier = DeviceNumberCompanyIdentifierVal(companyIdentifier)
        this.productType = DeviceNumberProductTypeVal(productType)
        // No this is needed here because the parameter is called model, so productModel can only
        // mean the property.
        productModel = DeviceNumberProductModelVal(model)
        this.serialNumber = DeviceNumberSerialNumberVal(serialNumber)
        this.buildStandardIdentifier = DeviceNumberBuildStandardIdentifierVal(buildStandardIdentifier)
        checksumDigit = DeviceNumberChecksumDigitVal(7L)
    }
}

/**
 * Creates [RecipientVersion1ClazzVal]
 */
internal fun createRecipientVal(
    privarioId: UUID,
    firstName: String,
    lastName: String,
    dayDOB: UInt,
    monthDOB: UInt,
    yearDOB: UInt
): RecipientVersion1ClazzVal {
    return RecipientVersion1ClazzVal().apply {
        // The record's own identifier is random on every call and separate from privarioId, so two
        // calls with identical arguments still produce different records.
        uniqueIdentifier = RecipientUuidVal(UUID.randomUUID())
        this.privarioId = PrivarioIdVal(privarioId)
        this.firstName = RecipientFirstNameVal(firstName)
        this.lastName = RecipientLastNameVal(lastName)
        dateOfBirth = RecipientDateOfBirthVal().also {
            // Each UInt widens to a non-negative Long, so even the largest UInt fits; no day,
            // month or year range check is made here.
            it.day = RecipientDateOfBirthDayVal(dayDOB.toLong())
            it.month = RecipientDateOfBirthMonthVal(monthDOB.toLong())
            it.year = RecipientDateOfBirthYearVal(yearDOB.toLong())
        }
    }
}

/**
 * Creates a [CombinedMapVal] (version 2) with a new unique identifier and every member set, so it
 * serialises whole. A missing [bass] or [treble] is 0 and a missing [comfortMasterVolume] is 128;
 * the power optimisation constants are all zero and there are 8 maxima.
 */
fun createMapVal(
    bass: BassVal? = null,
    treble: TrebleVal? = null,
    comfortMasterVolume: MasterVolumeVal? = null,
    allowBassTreble: Boolean = true,
    allowMasterVolume: Boolean = true
): CombinedMapVal {
    // Only the version 2 slot of the combined value is filled.
    return CombinedMapVal(v2Val = MapVersion2ClazzVal().apply {
        setUniqueIdentifier(MapUuidVal(UUID.randomUUID()))
        setBass(bass ?: BassVal(0L))
        setTreble(treble ?: TrebleVal(0L))
        setComfortMasterVolume(comfortMasterVolume ?: MasterVolumeVal(128L))
        // The allowed adjustments start from 0L and only the three setters below change them.
        setAllowedAdjustments(MapAllowedAdjustments2Val(0L).apply {
            setBassTreble(allowBassTreble)
            setMasterVolume(allowMasterVolume)
            // The map counts as compatible when either adjustment is allowed: false and true gives
            // true, and only false and false gives false.
            setMvbtCompatibleMap(allowBassTreble || allowMasterVolume)
        })
        // The constants are obtained by parsing a zero-filled buffer exactly BYTES long, so the
        // parser receives a full-size input.
        setPowerOptimisation(PowerOptimisationConstantsVal.fromByteArray(ByteArrayInputStream(ByteArray(PowerOptimisationConstantsVal.BYTES))))
        setNumMaxima(MapNumMaximaVal(8L))
    })
}

/**
 * Creates a [ProgramVersion1ClazzVal] with a new unique identifier that uses [mapVal], with the
 * automatic classifier on and no desired output state bits.
 */
fun createProgramVal(
    sensitivityGreaterThanZero: Long,
    volumeGreaterThanZero: Long,
    icon: IconVal.Enum,
    mapVal: CombinedMapVal
): ProgramVersion1ClazzVal {
    return ProgramVersion1ClazzVal().apply {
        setUniqueIdentifier(ProgramUuidVal(UUID.randomUUID()))
        // Neither sensitivity nor volume is range checked here; the longs go straight into the
        // value constructors.
        setSensitivity(SensitivityVal(sensitivityGreaterThanZero))
        setVolume(VolumeVal(volumeGreaterThanZero))
        setIcon(IconVal(icon))
        // The program refers to its map only by the map's identifier, so passing one mapVal to
        // several programs makes them all share that map id.
        setMapId(mapVal.uniqueIdentifier)
        // Uses the Boolean extension below, so this is always the ENABLED mode.
        setAutomaticClassifier(true.toAutomaticClassifierModeVal())
        setDesiredOutputState(ProgramDesiredOutputStateVal(0L))
    }
}

/**
 * Creates the fitted [CombinedProcessorSettingsVal] (version 2) with a new unique identifier and
 * every member set: beeps enabled, buttons unlocked, adult lights, the clinician allowing what the
 * flags say, auto off disabled, 1:1 mixing, volume priority, no master volume limit, tap control of
 * programs and no MFi pairing.
 */
fun createProcessorSettingsVal(
    bluetoothDeviceName: String,
    telecoilAllowed: Boolean,
    volumeAllowed: Boolean,
    sensitivityAllowed: Boolean,
    wirelessAccessory: Boolean
): CombinedProcessorSettingsVal {
    // Only the version 2 slot of the combined settings is filled.
    return CombinedProcessorSettingsVal(v2 = ProcessorSettingsVersion2ClazzVal().apply {
        setUniqueIdentifier(ProcessorSettingsUuidVal(UUID.randomUUID()))
        setBluetoothDeviceName(BluetoothDeviceNameVal(bluetoothDeviceName))
        // The four clinical flags are applied independently on top of 0L, so any combination of
        // the arguments is possible.
        setClinicallyAllowedFeatures(ClinicallyAllowedFeaturesVal(0L).apply {
            setTelecoil(telecoilAllowed)
            setVolume(volumeAllowed)
            setSensitivity(sensitivityAllowed)
            setWirelessAccessory(wirelessAccessory)
        })
        setProcessorBeeps(ProcessorBeepsVal(ProcessorBeepsVal.Enum.ENABLED))
        setProcessorButtons(ProcessorButtonsVal(ProcessorButtonsVal.Enum.UNLOCKED))
        setProcessorLights(ProcessorLightsVal(ProcessorLightsVal.Enum.ADULT))
        setAutoOff(AutoOffVal(AutoOffVal.Enum.DISABLED))
        setAccessoryMixingRatio(AccessoryMixingRatioVal(AccessoryMixingRatioVal.Enum.ONE_TO_ONE))
        setTelecoilMixingRatio(TelecoilMixingRatioVal(TelecoilMixingRatioVal.Enum.ONE_TO_ONE))
        setLoudnessPriority(LoudnessPriorityVal(LoudnessPriorityVal.Enum.VOLUME))
        setMasterVolumeLimit(MasterVolumeLimitVal(MasterVolumeLimitVal.Enum.UNLIMITED))
        // The own and other pairing ids are both empty lists rather than absent.
        setOwnId(MfiPairingIdElementValArray(emptyList()))
        setOtherId(MfiPairingIdElementValArray(emptyList()))
        setSubstantiallyDifferent(SubstantiallyDifferentVal(0L))
        setProcessorTapControl(ProcessorTapControlVal(ProcessorTapControlVal.Enum.PROGRAM_CONTROL))
    })
}

/**
 * Returns the values for the UUID depending on the version requested
 */
@Suppress("MoreThanThreeNestedBlocks")
internal fun <K : UuidValue, V1 : SpapiValue<*>, V2 : SpapiValue<*>, V3 : SpapiValue<*>, V : CombinedClassValue<V1, V2, V3>> Map<K, V>.fetchAsByteArray(
    version: Int, uuidValue: K
): ByteArray {
    // The lookup depends on the key type's equality, and a missing key leaves value null.
    val value = this[uuidValue]

    return when (version) {
        // A stored v1 value is preferred; only when it is null is the value converted with toV1.
        // If both give null, including when there is no entry, the status exception is thrown.
        1 -> value?.v1Val?.asByteArray() ?: value?.toV1()?.asByteArray()
            ?: throw SpapiStatusException(SpapiErr.PARAMETER_VALUE_INVALID.value)
        // Same pattern for version 2: an entry that has only its v1 slot set is served if toV2
        // returns a non-null value.
        2 -> value?.v2Val?.asByteArray() ?: value?.toV2()?.asByteArray()
            ?: throw SpapiStatusException(SpapiErr.PARAMETER_VALUE_INVALID.value)
        3 -> value?.v3Val?.asByteArray() ?: value?.toV3()?.asByteArray()
            ?: throw SpapiStatusException(SpapiErr.PARAMETER_VALUE_INVALID.value)
        else -> throw SpapiStatusException(SpapiErr.PARAMETER_VALUE_INVALID.value)
    }
}

/**
 * Returns the values for the UUID
 */
internal fun <K : UuidValue, V : SpapiValue<*>> Map<K, V>.fetchAsByteArray(
    uuidValue: K
): ByteArray {
    // Unlike the versioned overload, a missing key does not throw here; it produces an error reply
    // body instead.
    val value = this[uuidValue]
    return if (value != null) {
        value.asByteArray()
    } else {
        // Error status followed by an empty payload length
        ByteArrayOutputStream().also { outputStream ->
            IntValue.Int16(SpapiErr.PARAMETER_VALUE_INVALID.value.toShort(), true).toByteArray(outputStream)
            // The payload length is written as zero because no value bytes follow the status.
            IntValue.Int16(0, true).toByteArray(outputStream)
        }.toByteArray()
    }
}

/**
 * Copies the value using the provided creator
 */
internal fun <T : SpapiValue<*>> T.persistCopy(creator: (input: ByteArrayInputStream) -> T): T {
    // This works like copy but goes through the persist form, so creator must read the layout that
    // toPersistByteArray writes.
    return creator(ByteArrayInputStream(asPersistByteArray()))
}

/**
 * Maps true to ENABLED and false to DISABLED.
 */
internal fun Boolean.toAutomaticClassifierModeVal(): AutomaticClassifierModeVal = when (this) {
    true -> {
        AutomaticClassifierModeVal(AutomaticClassifierModeVal.Enum.ENABLED)
    }
    false -> {
        AutomaticClassifierModeVal(AutomaticClassifierModeVal.Enum.DISABLED)
    }
}

/**
 * Converts a zero-based index to a program: 0 gives PROG_1 and 2 gives PROG_3. A negative number
 * or any number above 3 throws IllegalArgumentException with no message.
 */
internal fun Int.toProgramVal(): ControlActiveProgramVal.Enum {
    return when (this) {
        0 -> ControlActiveProgramVal.Enum.PROG_1
        1 -> ControlActiveProgramVal.Enum.PROG_2
        2 -> ControlActiveProgramVal.Enum.PROG_3
        3 -> ControlActiveProgramVal.Enum.PROG_4
        else -> throw IllegalArgumentException()
    }
}
