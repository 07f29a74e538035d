/*
 * Converts the app's device model objects and SPAPI values to and from PersistProperties maps for
 * storage. Each SpapiValue is written as its persist bytes, Base64-encoded under a single "bytes"
 * key, and read back by toSpapiValue with that type's fromByteArray creator. Plain model types
 * such as Location, DateOfBirth, FirmwareErrorCounter and SpapiClientRecord are written field by
 * field instead. ProcessorDocument, DeviceConfigurationContainer and PairingDocument nest these
 * maps, and their readers look up the same keys with getMap and getList. Writer and reader keys
 * must stay in step, because a renamed key reads back as an absent entry.
 */
package com.privario.sabretooth.model.persist

import android.util.Base64

import com.privario.sabretooth.model.ClinicalLevels
import com.privario.sabretooth.model.DateOfBirth
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareErrorCounter
import com.privario.sabretooth.model.Implant
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.ProgramMap
import com.privario.sabretooth.model.Recipient
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.util.persist.PersistProperties
import com.privario.sabretooth.util.persist.locus
import com.privario.sabretooth.util.getAs
import com.privario.sabretooth.util.getAsOrNull
import com.privario.sabretooth.util.getList
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.AutomaticClassifierModeVal
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.BatteryHealthStatusVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceConfigurationVersion1ClazzVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import com.privario.spapi.`val`.FirmwareVersionBuildTypeVal
import com.privario.spapi.`val`.FirmwareVersionHardwarePlatformVal
import com.privario.spapi.`val`.FirmwareVersionMajorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionMinorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionProductPlatformVal
import com.privario.spapi.`val`.FirmwareVersionRevisionVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.ImplantResistorId3Val
import com.privario.spapi.`val`.MapAllowedAdjustments2Val
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.SpapiValue
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusClassifierVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.`val`.combined.CombinedImplantVal
import com.privario.spapi.`val`.combined.CombinedMapVal
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Writes the value's persist bytes into an in-memory buffer and Base64-encodes them with DEFAULT
 * flags, which insert line breaks into long output. toSpapiValue decodes with the same flags, so
 * the two stay compatible.
 */
fun SpapiValue<*>.toBase64String(): String {
    val outputStream = ByteArrayOutputStream()
    toPersistByteArray(outputStream)
    return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
}

/**
 * The map stored under [key] as [PersistProperties], or null when there is none.
 */
fun PersistProperties.getMap(key: String): PersistProperties? = PersistProperties.createOrNull(this[key])

// Decodes the Base64 "bytes" entry and hands the raw stream to the given creator
fun <T : SpapiValue<*>> PersistProperties.toSpapiValue(creator: (ByteArrayInputStream) -> T?): T? {
    // The creator always gets a fresh stream positioned at the first decoded byte. Whatever it
    // returns, null included, is passed straight back, so callers choose between a nullable result
    // and a `!!` check.
    val bytes: ByteArray = Base64.decode(getAs<String>("bytes"), Base64.DEFAULT)

    return creator(ByteArrayInputStream(bytes))
}

/**
 * Both ids are stored as strings through toString(), and the date of birth is nested as its own
 * map with year, month and day keys.
 */
fun Recipient.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("id" to id.toString(),
                      "privarioId" to privarioId.toString(),
                      "firstName" to firstName,
                      "lastName" to lastName,
                      "dateOfBirth" to dateOfBirth.toPersist()))

/**
 * Null fields are still written as null entries rather than left out, and the readers treat a
 * missing map as an unset field. "secondStreamGain" is written here and read by
 * toProcessorDocument.
 */
fun ProcessorDocument.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, createPersistProperties() + mapOf(
                      "firmwareBuild" to firmwareBuild?.toPersist(),
                      "deviceNumber" to deviceNumber?.toPersist(),
                      "firmwareVersion" to firmwareVersion?.toPersist(),
                      "deviceConfiguration" to deviceConfiguration?.toPersist(),
                      "classifier" to classifier?.toPersist(),
                      "activeProgram" to activeProgram?.toPersist(),
                      "volume" to volume?.toPersist(),
                      "sensitivity" to sensitivity?.toPersist(),
                      "bass" to bass?.toPersist(),
                      "treble" to treble?.toPersist(),
                      "masterVolume" to masterVolume?.toPersist(),
                      "statusAlarms" to statusAlarms?.toPersist(),
                      "acknowledgeableAlarms" to acknowledgeableAlarms?.toPersist(),
                      "audioInputType" to audioInputType?.toPersist(),
                      "audioInputs" to audioInputs?.toPersist(),
                      "currentAudioInputState" to currentAudioInputState?.toPersist(),
                      "secondStreamGain" to secondStreamGain?.toPersist(),
                      "lastKnownLocation" to lastKnownLocation?.toPersist(),
                      "hasBeenVerified" to hasBeenVerified,
                      "processorCapabilities" to processorCapabilities?.toPersist(),
                      "processorButton" to processorButton?.toPersist(),
                      "processorBeep" to processorBeep?.toPersist(),
                      "processorLight" to processorLight?.toPersist(),
                      "spatialNrEnabled" to spatialNrEnabled?.toPersist(),
                      "batteryHealthStatus" to batteryHealthStatus?.toPersist(),
                      "processorTapControl" to processorTapControl?.toPersist(),
                      "firmwareErrorCounters" to firmwareErrorCounters?.toPersist()))

/**
 * The pairing record is optional and is written as a null entry when absent. toPairingDocument
 * reads it back through getMap("record"), and it needs the locus from the base properties, because
 * it applies `!!` to that value.
 */
fun PairingDocument.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, createPersistProperties() + mapOf("record" to record?.toPersist()))

/**
 * The Kotlin properties isBondingOptional and isSupportsAsha are stored under "bondingOptional"
 * and "supportsAsha", the keys that toSpapiClientRecord reads. serviceType and identifier must be
 * present on read, while every other entry is optional there.
 */
fun SpapiClientRecord.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("serviceType" to serviceType,
            "identifier" to identifier,
            "name" to name,
            "isNameTruncated" to isNameTruncated,
            "locus" to locus,
            "isBilateral" to isBilateral,
            "ownId" to ownId,
            "otherId" to otherId,
            "model" to model,
            "kind" to kind,
            "hiSyncId" to hiSyncId,
            "bondingOptional" to isBondingOptional,
            "supportsAsha" to isSupportsAsha))

/**
 * Fallback used for every SpapiValue that has no dedicated writer: the whole value becomes one
 * "bytes" entry, and toSpapiValue reverses it.
 */
fun SpapiValue<*>.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("bytes" to toBase64String()))

/**
 * Wraps the enum in its Val so it is stored in the same "bytes" form. toSpatialNrEnabled unwraps
 * it again with get() and throws if decoding yields null.
 */
fun SpatialNrEnabledVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    SpatialNrEnabledVal(this).toPersist(properties)

/**
 * Stored as plain fields rather than bytes. toLocation passes them back in the constructor order
 * timestamp, latitude, longitude, accuracy.
 */
fun Location.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("timestamp" to timestamp,
                      "latitude" to latitude,
                      "longitude" to longitude,
                      "accuracy" to accuracy))

/**
 * The counter and error values are widened to Long so that unsigned values above Int.MAX_VALUE
 * keep their value; for example, 4_000_000_000u is stored as 4000000000L. toFirmwareErrorCounter
 * converts them back with toUInt().
 */
fun FirmwareErrorCounter.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("name" to name,
                      "counter" to counter.toLong(),
                      "errors" to errors.map { it.toLong() }))

/**
 * Every component must be set, because each `!!` throws a NullPointerException otherwise.
 * buildType is stored as its enum ordinal, and toFirmwareVersion uses that number as an index into
 * values(), so reordering the enum constants changes what stored data decodes to.
 */
fun FirmwareVersionVal.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("productPlatform" to productPlatform!!.get().toInt(),
                      "revision" to revision!!.get().toInt(),
                      "hardwarePlatform" to hardwarePlatform!!.get().toInt(),
                      "majorRevision" to majorRevision!!.get().toInt(),
                      "buildType" to buildType!!.get().ordinal,
                      "minorRevision" to minorRevision!!.get().toInt()))

/**
 * Same components as toPersist, but hardwarePlatform becomes the one-character string for its code
 * (for example, 65 becomes "A") and buildType becomes a single letter. The `when` is an expression
 * over the enum, so it must cover every constant and will not compile if a constant is added
 * without a letter. toFirmwareVersion cannot read this form back, because it expects numbers in
 * these fields.
 */
fun FirmwareVersionVal.toCdmPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("productPlatform" to productPlatform!!.get().toInt(),
                      "revision" to revision!!.get().toInt(),
                      "hardwarePlatform" to hardwarePlatform!!.get().toInt().toChar().toString(),
                      "majorRevision" to majorRevision!!.get().toInt(),
                      "buildType" to when (buildType!!.get()) {
                          FirmwareVersionBuildTypeVal.Enum.DEVELOPMENT -> "!"
                          FirmwareVersionBuildTypeVal.Enum.STANDARD_CLINICAL_RELEASE -> "F"
                          FirmwareVersionBuildTypeVal.Enum.EMC_BUILD -> "E"
                          FirmwareVersionBuildTypeVal.Enum.TEST_BUILD -> "T"
                          FirmwareVersionBuildTypeVal.Enum.EXPERIMENTAL_CLINICAL_RELEASE -> "X"
                          FirmwareVersionBuildTypeVal.Enum.HAND_PROSTHESIS -> "H"
                          FirmwareVersionBuildTypeVal.Enum.FAST_CLINICAL_RELEASE -> "Z"
                      },
                      "minorRevision" to minorRevision!!.get().toInt()))

/**
 * comfortMasterVolume is stored under the key "masterVolume", and allowedAdjustments is nested
 * through its own toPersist.
 */
fun ClinicalLevels.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("volume" to volume,
                      "sensitivity" to sensitivity,
                      "bass" to bass,
                      "treble" to treble,
                      "masterVolume" to comfortMasterVolume,
                      "allowedAdjustments" to allowedAdjustments.toPersist()))

/**
 * Each enum wrapper from here on stores its constant inside its Val, so the enum is saved as
 * "bytes" and restored by a reader that calls get() on the decoded Val.
 */
fun AudioInputTypeVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    AudioInputTypeVal(this).toPersist(properties)

fun ControlActiveProgramVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    ControlActiveProgramVal(this).toPersist(properties)

/**
 * Read back by toProgramIcon, which throws if the bytes do not decode.
 */
fun IconVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    IconVal(this).toPersist(properties)

fun ProcessorBeepsVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    ProcessorBeepsVal(this).toPersist(properties)

fun ProcessorButtonsVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    ProcessorButtonsVal(this).toPersist(properties)

fun ProcessorLightsVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    ProcessorLightsVal(this).toPersist(properties)

fun ProcessorTapControlVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    ProcessorTapControlVal(this).toPersist(properties)

fun StatusClassifierVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    StatusClassifierVal(this).toPersist(properties)

/**
 * Read back by toAudioInputState, which, unlike toAudioInputType, throws instead of returning null
 * when decoding fails.
 */
fun StatusCurrentAudioInputActiveVal.Enum.toPersist(properties: PersistProperties? = null): PersistProperties =
    StatusCurrentAudioInputActiveVal(this).toPersist(properties)

/**
 * Stored as three plain entries with no nesting.
 */
fun DateOfBirth.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("year" to year,
                      "month" to month,
                      "day" to day))

/**
 * configuration, recipient, implant and processorSettings are each nested as maps.
 * toDeviceConfigurationContainer requires the programs list and the recipient, implant and
 * processorSettings maps to be present, and applies `!!` to each of them.
 */
fun DeviceConfigurationContainer.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("configuration" to configuration.toPersist(),
                      "programs" to programs.map {
                          // A program with no map stores a null "map" entry, which
                          // toDeviceConfigurationContainer reads back as a program without a
                          // map.
                          mapOf("program" to it.program.toPersist(),
                                "map" to it.map?.toPersist())
                      },
                      "recipient" to recipient.toPersist(),
                      "implant" to implant.toPersist(),
                      "processorSettings" to processorSettings.toPersist(),
                      "isDataMissing" to isDataMissing))

/**
 * The id is stored as a string and the locus as its enum ordinal. flaggingState becomes a list of
 * maps, which toFlaggingState can read back, dropping any entry whose bytes decode to null.
 */
fun Implant.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, mapOf("id" to id.toString(),
                      "locus" to locus.ordinal,
                      "resistorId" to resistorId?.toPersist(),
                      "deviceNumber" to deviceNumber?.toPersist(),
                      "flaggingState" to flaggingState.map { it.toPersist() }))

// Capability ids are stored under their list index as key
fun ProcessorCapabilities.toPersist(properties: PersistProperties? = null): PersistProperties =
    PersistProperties.putAll(properties, ids.withIndex().associate { (index, id) -> index.toString() to id.toInt() })

/**
 * Each input is stored through the SpapiValue writer. toAudioInputs reverses this element by
 * element, keeping the list order.
 */
fun List<AudioInputVal>.toPersist(): List<PersistProperties> =
        map(AudioInputVal::toPersist)

/**
 * The single properties argument is handed to every element's toPersist.
 * ProcessorDocument.toPersist calls this with no argument.
 */
fun List<FirmwareErrorCounter>.toPersist(properties: PersistProperties? = null): List<PersistProperties> =
    map { it.toPersist(properties) }

/**
 * The readers that apply `!!` to the decoded value throw a NullPointerException when the creator
 * returns null, instead of yielding an unset field.
 */
fun PersistProperties.toAudioInput(): AudioInputVal =
    toSpapiValue(AudioInputVal::fromByteArray)!!

fun PersistProperties.toProgram(): ProgramVersion1ClazzVal =
    toSpapiValue(ProgramVersion1ClazzVal::fromByteArray)!!

/**
 * Decodes the IconVal and returns only its enum constant.
 */
fun PersistProperties.toProgramIcon(): IconVal.Enum =
    toSpapiValue { bais -> IconVal.fromByteArray(bais) }!!.get()

fun PersistProperties.toMap(): CombinedMapVal =
    toSpapiValue(CombinedMapVal::fromByteArray)!!

fun PersistProperties.toMapAllowedAdjustments(): MapAllowedAdjustments2Val =
    toSpapiValue(MapAllowedAdjustments2Val::fromByteArray)!!

fun PersistProperties.toMapUuid(): MapUuidVal =
    toSpapiValue(MapUuidVal::fromByteArray)!!

fun PersistProperties.toRecipient(): RecipientVersion1ClazzVal =
    toSpapiValue(RecipientVersion1ClazzVal::fromByteArray)!!

/**
 * Counterpart of ProcessorDocument.toPersist. An absent or null map leaves its field null, but
 * some readers, such as toActiveProgram and toAudioInputState, still throw when a present entry
 * fails to decode. The locus must be present because of `!!`. "secondStreamGain" is decoded with
 * toSensitivity, so it must hold SensitivityVal bytes.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
fun PersistProperties.toProcessorDocument(): ProcessorDocument =
    ProcessorDocument(
            locus = locus!!,
            firmwareBuild = getMap("firmwareBuild")?.toFirmwareBuild(),
            deviceNumber = getMap("deviceNumber")?.toDeviceNumber(),
            firmwareVersion = getMap("firmwareVersion")?.toFirmwareVersion(),
            deviceConfiguration = getMap("deviceConfiguration")?.toDeviceConfigurationContainer(),
            classifier = getMap("classifier")?.toClassifier(),
            activeProgram = getMap("activeProgram")?.toActiveProgram(),
            volume = getMap("volume")?.toVolume(),
            sensitivity = getMap("sensitivity")?.toSensitivity(),
            bass = getMap("bass")?.toBass(),
            treble = getMap("treble")?.toTreble(),
            masterVolume = getMap("masterVolume")?.toMasterVolume(),
            statusAlarms = getMap("statusAlarms")?.toStatusAlarms(),
            acknowledgeableAlarms = getMap("acknowledgeableAlarms")?.toAcknowledgeableAlarms(),
            audioInputType = getMap("audioInputType")?.toAudioInputType(),
            audioInputs = getList("audioInputs")?.toAudioInputs(),
            currentAudioInputState = getMap("currentAudioInputState")?.toAudioInputState(),
            secondStreamGain = getMap("secondStreamGain")?.toSensitivity(),
            lastKnownLocation = getMap("lastKnownLocation")?.toLocation(),
            hasBeenVerified = getAs("hasBeenVerified"),
            processorCapabilities = getMap("processorCapabilities")?.toControlCapabilities(),
            processorButton = getMap("processorButton")?.toProcessorButton(),
            processorBeep = getMap("processorBeep")?.toProcessorBeep(),
            processorLight = getMap("processorLight")?.toProcessorLight(),
            spatialNrEnabled = getMap("spatialNrEnabled")?.toSpatialNrEnabled(),
            batteryHealthStatus = getMap("batteryHealthStatus")?.toBatteryHealthStatus(),
            processorTapControl = getMap("processorTapControl")?.toProcessorTapControl(),
            firmwareErrorCounters = getList("firmwareErrorCounters")?.toFirmwareErrorCounters())

/**
 * Decodes the "bytes" entry as a DeviceConfigurationVersion1ClazzVal and throws if the creator
 * returns null.
 */
fun PersistProperties.toDeviceConfiguration(): DeviceConfigurationVersion1ClazzVal =
    toSpapiValue(DeviceConfigurationVersion1ClazzVal::fromByteArray)!!

@Suppress("UNCHECKED_CAST")
fun PersistProperties.toDeviceConfigurationContainer(): DeviceConfigurationContainer =
    DeviceConfigurationContainer(
            configuration = PersistProperties(this["configuration"] as? Map<String, Any?>).toDeviceConfiguration(),
            programs = getList("programs")!!.map {
                // Every program element must be a map, and the unchecked cast throws a
                // ClassCastException for any other element type.
                val propertiesMap = it as Map<String, Any>
                // The "program" entry is required: a missing or non-map entry becomes null, and
                // `!!` throws.
                val program = PersistProperties((propertiesMap["program"] as? Map<String, Any?>)!!).toProgram()
                // A null or absent "map" entry yields a ProgramMap without a map, which matches
                // what the writer stores for such programs.
                val map = (propertiesMap["map"] as? Map<String, Any?>)?.let { m -> PersistProperties(m).toMap() }
                ProgramMap(program, map)
            },
            recipient = getMap("recipient")!!.toRecipient(),
            implant = getMap("implant")!!.toImplant(),
            processorSettings = getMap("processorSettings")!!.toProcessorSettings(),
            isDataMissing = getAs("isDataMissing"))

/**
 * Nullable, so bytes that do not decode leave audioInputType null instead of failing the whole
 * document.
 */
fun PersistProperties.toAudioInputType(): AudioInputTypeVal.Enum? =
    toSpapiValue { AudioInputTypeVal.fromByteArray(it) }?.get()

@Suppress("UNCHECKED_CAST")
fun List<Any?>.toAudioInputs(): List<AudioInputVal> =
    map { PersistProperties(it as Map<String, Any?>).toAudioInput() }

/**
 * Unlike toAudioInputType, this reader throws when the decoded value is null.
 */
fun PersistProperties.toAudioInputState(): StatusCurrentAudioInputActiveVal.Enum =
    toSpapiValue { StatusCurrentAudioInputActiveVal.fromByteArray(it) }!!.get()

/**
 * Reads the four plain entries that Location.toPersist writes and passes them to the constructor
 * in the same order.
 */
fun PersistProperties.toLocation(): Location =
    Location(getAs("timestamp"),
             getAs("latitude"),
             getAs("longitude"),
             getAs("accuracy"))

/**
 * Throws if the stored bytes do not decode to a value.
 */
fun PersistProperties.toSpatialNrEnabled(): SpatialNrEnabledVal.Enum =
    toSpapiValue(SpatialNrEnabledVal::fromByteArray)!!.get()

/**
 * counter is read as a Long before narrowing to UInt. errors is read as a list of Number, so
 * entries that come back as Int or as Long both convert.
 */
fun PersistProperties.toFirmwareErrorCounter(): FirmwareErrorCounter =
    FirmwareErrorCounter(
            name = getAs("name"),
            counter = getAs<Long>("counter").toUInt(),
            errors = getAs<List<Number>>("errors").map { it.toLong().toUInt() })

/**
 * Each element must be a map with the keys written by FirmwareErrorCounter.toPersist, and any
 * other element type throws a ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
fun List<Any?>.toFirmwareErrorCounters(): List<FirmwareErrorCounter> =
    map { PersistProperties(it as Map<String, Any?>).toFirmwareErrorCounter() }

/**
 * Nullable. It is used for both the "sensitivity" and the "secondStreamGain" entries of a
 * processor document.
 */
fun PersistProperties.toSensitivity(): SensitivityVal? =
    toSpapiValue(SensitivityVal::fromByteArray)

/**
 * Throws if the stored bytes do not decode.
 */
fun PersistProperties.toOutputState(): ProgramDesiredOutputStateVal =
    toSpapiValue(ProgramDesiredOutputStateVal::fromByteArray)!!

/**
 * This reader and the ones for beeps, lights and the classifier return null when decoding yields
 * null, and otherwise unwrap the enum constant.
 */
fun PersistProperties.toProcessorButton(): ProcessorButtonsVal.Enum? =
    toSpapiValue(ProcessorButtonsVal::fromByteArray)?.get()

fun PersistProperties.toProcessorBeep(): ProcessorBeepsVal.Enum? =
    toSpapiValue(ProcessorBeepsVal::fromByteArray)?.get()

fun PersistProperties.toProcessorLight(): ProcessorLightsVal.Enum? =
    toSpapiValue(ProcessorLightsVal::fromByteArray)?.get()

/**
 * This reader and the ones for bass, master volume and volume return the decoded Val itself, or
 * null when it does not decode.
 */
fun PersistProperties.toTreble(): TrebleVal? =
    toSpapiValue(TrebleVal::fromByteArray)

fun PersistProperties.toBass(): BassVal? =
    toSpapiValue(BassVal::fromByteArray)

fun PersistProperties.toMasterVolume(): MasterVolumeVal? =
    toSpapiValue(MasterVolumeVal::fromByteArray)

fun PersistProperties.toClassifier(): StatusClassifierVal.Enum? =
    toSpapiValue(StatusClassifierVal::fromByteArray)?.get()

fun PersistProperties.toVolume(): VolumeVal? =
    toSpapiValue(VolumeVal::fromByteArray)

/**
 * Throws if the bytes do not decode, so a stored but unreadable active program fails
 * toProcessorDocument.
 */
fun PersistProperties.toActiveProgram(): ControlActiveProgramVal.Enum =
    toSpapiValue(ControlActiveProgramVal::fromByteArray)!!.get()

fun PersistProperties.toElectrodeFlaggingState(): ElectrodeFlaggingStateVal? =
    toSpapiValue(ElectrodeFlaggingStateVal::fromByteArray)

/**
 * filterNotNull drops entries whose bytes decode to null, so the result can be shorter than the
 * stored list; for example, three stored entries with one that does not decode give a list of two.
 */
@Suppress("UNCHECKED_CAST")
fun List<Any?>.toFlaggingState(): List<ElectrodeFlaggingStateVal> =
    map { PersistProperties(it as Map<String, Any?>).toElectrodeFlaggingState() }.filterNotNull()

/**
 * Reads the numeric form written by FirmwareVersionVal.toPersist. The buildType ordinal indexes
 * values(), so an out-of-range number throws an ArrayIndexOutOfBoundsException.
 */
fun PersistProperties.toFirmwareVersion(): FirmwareVersionVal =
    FirmwareVersionVal().apply {
        productPlatform = FirmwareVersionProductPlatformVal(getAs<Long>("productPlatform"))
        revision = FirmwareVersionRevisionVal(getAs<Long>("revision"))
        hardwarePlatform = FirmwareVersionHardwarePlatformVal(getAs<Long>("hardwarePlatform"))
        majorRevision = FirmwareVersionMajorRevisionVal(getAs<Long>("majorRevision"))
        buildType = FirmwareVersionBuildTypeVal(FirmwareVersionBuildTypeVal.Enum.values()[getAs<Int>("buildType")])
        minorRevision = FirmwareVersionMinorRevisionVal(getAs<Long>("minorRevision"))
    }

/**
 * This reader and the ones for device number and both alarm types return null when the bytes do
 * not decode.
 */
fun PersistProperties.toFirmwareBuild(): CoreFirmwareBuildVal? =
    toSpapiValue(CoreFirmwareBuildVal::fromByteArray)

fun PersistProperties.toDeviceNumber(): DeviceNumberVal? =
    toSpapiValue(DeviceNumberVal::fromByteArray)

fun PersistProperties.toStatusAlarms(): StatusAlarm2Val? =
    toSpapiValue(StatusAlarm2Val::fromByteArray)

fun PersistProperties.toAcknowledgeableAlarms(): AcknowledgeableAlarmsVal? =
    toSpapiValue(AcknowledgeableAlarmsVal::fromByteArray)

/**
 * Throws if the bytes do not decode.
 */
fun PersistProperties.toAutomaticClassifierMode(): AutomaticClassifierModeVal =
    toSpapiValue(AutomaticClassifierModeVal::fromByteArray)!!

/**
 * Throws if the bytes do not decode, and toDeviceConfigurationContainer calls it for the required
 * "implant" map.
 */
fun PersistProperties.toImplant(): CombinedImplantVal =
    toSpapiValue(CombinedImplantVal::fromByteArray)!!

fun PersistProperties.toBatteryHealthStatus(): BatteryHealthStatusVal? =
    toSpapiValue(BatteryHealthStatusVal::fromByteArray)

fun PersistProperties.toProcessorTapControl(): ProcessorTapControlVal.Enum? =
    toSpapiValue(ProcessorTapControlVal::fromByteArray)?.get()

/**
 * The locus is required through `!!`. A missing "record" map leaves the record null.
 */
fun PersistProperties.toPairingDocument(): PairingDocument =
    PairingDocument(locus = locus!!,
                    record = getMap("record")?.toSpapiClientRecord())

/**
 * Throws if the bytes do not decode, and toDeviceConfigurationContainer calls it for the required
 * "processorSettings" map.
 */
fun PersistProperties.toProcessorSettings(): CombinedProcessorSettingsVal =
    toSpapiValue(CombinedProcessorSettingsVal::fromByteArray)!!

/**
 * Ignores the index keys written by ProcessorCapabilities.toPersist and keeps only the values, so
 * order is lost and duplicates collapse. For example, {"0":3, "1":7, "2":3} gives the set {3, 7},
 * and every value must be a Number or the cast throws.
 */
fun PersistProperties.toControlCapabilities(): ProcessorCapabilities =
        ProcessorCapabilities(values.map { (it as Number).toInt() }.toHashSet())

fun PersistProperties.toImplantResistorId(): ImplantResistorId3Val? =
    toSpapiValue(ImplantResistorId3Val::fromByteArray)

/**
 * serviceType and identifier go straight to the Builder constructor. Every other setter runs only
 * when its entry is present, so the Builder's own defaults apply to absent entries.
 */
fun PersistProperties.toSpapiClientRecord(): SpapiClientRecord =
    SpapiClientRecord.Builder(getAs("serviceType"), getAs("identifier")).apply {
        // isNameTruncated is only consulted when a name is stored, and it defaults to false.
        getAsOrNull<String>("name")?.let { setName(it, getAs("isNameTruncated", false)) }
        getAsOrNull<Int>("locus")?.let { setLocus(it) }
        // When isBilateral is present but an id is missing, that id defaults to 0; for example,
        // isBilateral true with no "ownId" calls setBilateral(true, 0, otherId).
        getAsOrNull<Boolean>("isBilateral")?.let {
            setBilateral(it,
                         getAs("ownId", 0L),
                         getAs("otherId", 0L))
        }
        getAsOrNull<Int>("model")?.let { setModel(it) }
        getAsOrNull<Int>("kind")?.let { setKind(it) }
        // hiSyncId is read as a Long, while model and kind are read as Int.
        getAsOrNull<Long>("hiSyncId")?.let { setHiSyncId(it) }
        getAsOrNull<Boolean>("bondingOptional")?.let { setBondingOptional(it) }
        getAsOrNull<Boolean>("supportsAsha")?.let { setSupportsAsha(it) }
    }.build()
