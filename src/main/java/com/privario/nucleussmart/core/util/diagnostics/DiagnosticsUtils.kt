/*
 * Collects diagnostic data and packs it into an in-memory ZIP archive. The sources are account
 * responses, paired sound-processor state, app and system details, bonded Bluetooth devices, log
 * files and the CDS database tree. `zip` gathers the asynchronous inputs with RxJava and passes
 * them to `zippedDiagnostics`, which writes the archive entries in a fixed order. Structured data
 * is turned into JSON by the Gson instance from `createGsonInstance`. That instance relies on the
 * write-only adapters defined here and on a field-naming rule that turns camelCase fields into
 * snake_case. Failures while building the archive come back as a `ZipError` value rather than an
 * exception.
 */
package com.privario.nucleussmart.core.util.diagnostics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.privario.atlas.Atlas
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.model.DiagnosticsAppData
import com.privario.nucleussmart.core.model.DiagnosticsDevice
import com.privario.nucleussmart.core.model.DiagnosticsDeviceConfiguration
import com.privario.nucleussmart.core.model.DiagnosticsDeviceCore
import com.privario.nucleussmart.core.model.DiagnosticsDeviceStatus
import com.privario.nucleussmart.core.model.DiagnosticsEnum
import com.privario.nucleussmart.core.model.DiagnosticsImplant
import com.privario.nucleussmart.core.model.DiagnosticsKnownDevices
import com.privario.nucleussmart.core.model.DiagnosticsProcessorSettings
import com.privario.nucleussmart.core.model.DiagnosticsProgram
import com.privario.nucleussmart.core.model.DiagnosticsRecipient
import com.privario.nucleussmart.core.model.DiagnosticsResistorId
import com.privario.nucleussmart.core.model.DiagnosticsSystemData
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Recipient
import com.privario.sabretooth.model.id
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.capitalize
import com.privario.sabretooth.util.decapitalize
import com.privario.sabretooth.util.bluetoothAdapter
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import com.privario.spapi.`val`.AutoOffVal
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateStatusVal
import com.privario.spapi.`val`.EnumValue
import com.privario.spapi.`val`.ImplantResistorId1TypeVal
import com.privario.spapi.`val`.ImplantResistorId2TypeVal
import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.LoudnessPriorityVal
import com.privario.spapi.`val`.MapAllowedAdjustments2Val
import com.privario.spapi.`val`.MasterVolumeLimitVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import com.privario.spapi.`val`.SetValue
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StringValue
import com.privario.spapi.`val`.UuidValue
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.max
import kotlin.reflect.KClass

/**
 * Stateless holder: every call builds its own Gson and streams, so nothing is shared between
 * concurrent diagnostics runs.
 */
object DiagnosticsUtils {

    /**
     * Selects a write-only adapter only when the class equals one of the listed enum classes
     * exactly; a subclass does not match because the check is `==`, not `isAssignableFrom`. Each
     * matching value is written as an object `{"id": ..., "description": ...}`, and any other
     * class yields null so the factory tries the next adapter.
     */
    @Suppress("ComplexMethod")
    private val <T> Class<T>.enumTypeAdapter: TypeAdapter<T>?
        get() = when {
            arrayOf(
                AutoOffVal.Enum::class,
                StatusBatteryVal.Enum::class,
                SpatialNrEnabledVal.Enum::class,
                SpatialNrActiveVal.Enum::class,
                ImplantResistorId1TypeVal.Enum::class,
                ImplantResistorId2TypeVal.Enum::class,
                ElectrodeFlaggingStateStatusVal.Enum::class,
                ProcessorBeepsVal.Enum::class,
                ProcessorButtonsVal.Enum::class,
                ProcessorLightsVal.Enum::class,
                LoudnessPriorityVal.Enum::class,
                MasterVolumeLimitVal.Enum::class
            ).any { it.java == this } -> @Suppress("UNCHECKED_CAST")
            // The `when` repeats the same writer body per type because `id` and `description` are
            // resolved separately on each enum class; a value matching no branch writes nothing.
            WriteOnlyTypeAdapter<T> { writer, value ->
                when (value) {
                    is AutoOffVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is StatusBatteryVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is SpatialNrEnabledVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is SpatialNrActiveVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is ImplantResistorId1TypeVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is ImplantResistorId2TypeVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is ElectrodeFlaggingStateStatusVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is ProcessorBeepsVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is ProcessorButtonsVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is ProcessorLightsVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is LoudnessPriorityVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    is MasterVolumeLimitVal.Enum -> value.let { writer.beginObject().name("id").value(it.id).name("description").value(it.description).endObject() }
                    else -> Unit
                }
            } as TypeAdapter<T>
            else -> null
        }

    /**
     * Matches any subtype of `SetValue`, including subtypes that are not listed below. For such a
     * subtype the object still gets its `value` field but an empty `contents` array.
     */
    private val <T> Class<T>.setTypeAdapter: TypeAdapter<T>?
        get() = if (SetValue::class.java.isAssignableFrom(this)) @Suppress("UNCHECKED_CAST") {
            WriteOnlyTypeAdapter<T> { writer, value ->
                when (value) {
                    is SetValue -> value.let {
                        // Writes the raw bit set as `value`, then names the flags that are set.
                        // For example, a `MapAllowedAdjustments2Val` with master volume and
                        // bass/treble both set gives `{"value": <bits>, "contents":
                        // ["MASTER_VOLUME", "BASS_TREBLE"]}`.
                        val writing = writer.beginObject().name("value").value(it.valueAsLong.toLong()).name("contents").beginArray()
                        when (value) {
                            is MapAllowedAdjustments2Val -> {
                                if (value.isMasterVolume) writing.value("MASTER_VOLUME")
                                if (value.isBassTreble) writing.value("BASS_TREBLE")
                            }
                            is ProgramDesiredOutputStateVal -> {
                                if (value.isCi) writing.value("CI")
                                if (value.isAco) writing.value("ACO")
                            }
                            is ClinicallyAllowedFeaturesVal -> {
                                if (value.isTelecoil) writing.value("TELECOIL")
                                if (value.isWiredAccessory) writing.value("WIRED_ACCESSORY")
                                if (value.isAutoTelecoil) writing.value("AUTO_TELECOIL")
                                if (value.isWirelessAccessory) writing.value("WIRELESS_ACCESSORY")
                                if (value.isVolume) writing.value("VOLUME")
                                if (value.isSensitivity) writing.value("SENSITIVITY")
                                if (value.isSpatialNr) writing.value("SPATIAL_NR")
                                if (value.isTinnitusMasker) writing.value("TINNITUS_MASKER")
                            }
                        }
                        // Closes the array and the object opened on the first line of this branch,
                        // so every branch yields well-formed JSON whether or not any flag names
                        // were written.
                        writing.endArray().endObject()
                    }
                    else -> Unit
                }
            } as TypeAdapter<T>
        } else null

    /**
     * Uses `isAssignableFrom`, so any implementation of these four value interfaces is caught and
     * written as a bare JSON scalar instead of an object with its internal fields.
     */
    private val <T> Class<T>.spapiValueTypeAdapter: TypeAdapter<T>?
        get() = when {
            arrayOf<KClass<*>>(
                IntValue::class,
                EnumValue::class,
                UuidValue::class,
                StringValue::class
            ).any { it.java.isAssignableFrom(this) } -> @Suppress("UNCHECKED_CAST")
            // Int values are passed straight to the writer. Enum and UUID values are written
            // through their `toString()`, strings as they are, and anything else through the
            // value's own `toString()`.
            WriteOnlyTypeAdapter<T> { writer, value ->
                if (value is IntValue<*>) {
                    writer.value(value.get())
                } else {
                    writer.value(when (value) {
                        is EnumValue<*> -> value.get().toString()
                        is UuidValue -> value.get().toString()
                        is StringValue -> value.get()
                        else -> value.toString()
                    })
                }
            } as TypeAdapter<T>
            else -> null
        }

    /**
     * Adapter that can only serialize: Gson instances using it can write diagnostics JSON but
     * cannot parse it back into these types.
     */
    class WriteOnlyTypeAdapter<T>(private val writeMethod: (JsonWriter, T) -> Unit) : TypeAdapter<T>() {
        override fun read(reader: JsonReader?): T? {
            // Any attempt to deserialize with this adapter fails at once, so reading must not go
            // through `createGsonInstance`.
            throw IllegalAccessError("not implemented")
        }

        override fun write(writer: JsonWriter, value: T?) {
            // Null is handled here, so `writeMethod` is only ever called with a non-null value.
            if (value == null) writer.nullValue()
            else writeMethod(writer, value)
        }
    }

    /**
     * Negative locus ids are clamped to 0 before narrowing to Short. The name is lowercased with
     * the English locale, so the result does not depend on the device language, then passed to
     * `capitalize`.
     */
    private fun convert(locus: LocusVal): DiagnosticsEnum {
        return locus.get().let {
            DiagnosticsEnum(max(it.id.toInt(), 0).toShort(), it.name.lowercase(Locale.ENGLISH).capitalize())
        }
    }

    /**
     * Lists the indices of the set bits of the alarm value as strings. For example, a value of 5
     * (binary 101) gives ["0", "2"].
     */
    private fun convert(alarm: StatusAlarm2Val): List<String> {
        val list = mutableListOf<String>()

        var index = 0
        // The post-increment comparison runs the body for index 0 through 32: at index 32 the bit
        // is tested, then `32 < 32` ends the loop. That is 33 bit positions in all.
        do {
            if (alarm.valueAsLong.toLong() and (1L shl index) != 0L) {
                list.add(index.toString())
            }
        } while (index++ < 32)

        return list
    }

    /**
     * Builds the Gson used for every JSON entry of the archive. Adapters, naming and pretty
     * printing are configured here, so changing them changes the layout of all generated files at
     * once.
     */
    fun createGsonInstance(): Gson {
        // Laterality values are written as the lowercased simple class name of the runtime object,
        // so the JSON depends on the concrete subclass name.
        val gsonBuilder = GsonBuilder()
            .registerTypeAdapterFactory(object : TypeAdapterFactory {
                // Returned adapters are tried in order enum, plain SPAPI value, set value. A class
                // matching more than one gets the first, and returning null lets Gson fall back to
                // its default reflection.
                @Suppress("UNCHECKED_CAST")
                override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                    return (type.rawType.enumTypeAdapter
                        ?: type.rawType.spapiValueTypeAdapter
                        ?: type.rawType.setTypeAdapter) as TypeAdapter<T>?
                }
            })
            .registerTypeAdapter(Laterality::class.java, WriteOnlyTypeAdapter<Laterality> { writer, value ->
                writer.value(value.javaClass.simpleName.lowercase(Locale.ROOT))
            })
            .setFieldNamingStrategy { field ->
                val fieldName = if (field.name.length > 1 && field.name.startsWith('m') && field.name[1].isUpperCase()) {
                    // Strips an Android-style `m` prefix only when the next letter is uppercase,
                    // so `model` keeps its name. `mDeviceNumber` becomes `DeviceNumber`, and the
                    // snake-case step below then yields `device_number`.
                    field.name.removePrefix("m").decapitalize()
                } else {
                    field.name
                }

                (field.takeIf {
                    // The `id` field declared on `Recipient` is renamed before snake-casing, so it
                    // appears as `unique_identifier`. `id` fields on other classes are unaffected.
                    it.name == "id" && it.declaringClass == Recipient::class.java
                }?.run {
                    "uniqueIdentifier"
                } ?: fieldName).separateCamelCaseAndToLowerCase("_")
            }.setExclusionStrategies(object : ExclusionStrategy {
                // Neither method excludes anything, so this strategy adds no exclusions to Gson's
                // own defaults.
                override fun shouldSkipField(f: FieldAttributes?): Boolean = false
                override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
            }).setPrettyPrinting()

        return gsonBuilder.create()
    }

    private fun getAppData(
        name: String?,
        description: String?,
        appConfiguration: ApplicationConfiguration,
        atlas: Atlas,
        component: String?
    ): DiagnosticsAppData {
        // A missing install identifier is written as "N/A" instead of null, so the field is always
        // present in app_data.json.
        return DiagnosticsAppData(
            appConfiguration.installIdentifier ?: "N/A",
            appConfiguration.versionName,
            atlas.config.url,
            name,
            description,
            component
        )
    }

    /**
     * The returned map always has exactly one entry: the bonded device list when the adapter is
     * enabled, otherwise an error message. A missing adapter counts as disabled because of the `==
     * true` comparison.
     */
    @SuppressLint("MissingPermission")
    private fun getBondedDevicesDiagnosticsData(appContext: Context): Map<String, Any?> {
        return with(appContext) {
            val hasEnabledBluetooth = bluetoothAdapter?.isEnabled == true
            mapOf(
                if (hasEnabledBluetooth) {
                    "bonded_devices" to bluetoothAdapter?.bondedDevices?.map {
                        mapOf<String, String?>(
                            "address" to it.address,
                            "name" to it.name
                        )
                    }
                } else {
                    "error" to "bluetooth is disabled"
                }
            )
        }
    }

    /**
     * Emits a value only when the connector is paired and already holds a device configuration;
     * otherwise completes empty. The configuration is read again for each section rather than
     * captured once.
     */
    private fun getDeviceDiagnostics(connector: SpapiConnector): Maybe<DiagnosticsDevice> = if (connector.isPaired && connector.deviceConfiguration.value != null) {
        Maybe.just(DiagnosticsDevice(DiagnosticsDeviceCore(
            connector.deviceNumber.value,
            connector.firmwareVersion.value,
            connector.firmwareBuild.value
        ), DiagnosticsDeviceStatus(
            connector.alarm.value?.let(::convert),
            connector.battery.value,
            connector.audioInputs.value,
            connector.spatialNrEnabled.value,
            connector.spatialNrActive.value
        ), connector.deviceConfiguration.value!!.let { deviceConfiguration ->
            DiagnosticsDeviceConfiguration(
                deviceConfiguration.configuration.id,
                deviceConfiguration.processorSettings.uniqueIdentifier.get(),
                deviceConfiguration.recipient.id,
                deviceConfiguration.implant.id
            )
        }, connector.deviceConfiguration.value!!.implant.let { implant ->
            listOf(DiagnosticsImplant(
                implant.id,
                convert(implant.locus),
                implant.resistorId?.type?.let { DiagnosticsResistorId(it.get() as ImplantResistorId3TypeVal.Enum) },
                implant.deviceNumber,
                implant.flaggingState.get()
            ))
        }, connector.deviceConfiguration.value!!.recipient.let { recipient ->
            listOf(DiagnosticsRecipient(
                recipient.id,
                recipient.privarioId,
                recipient.firstName,
                recipient.lastName,
                recipient.dateOfBirth
            ))
        }, connector.deviceConfiguration.value!!.processorSettings.let { settings ->
            DiagnosticsProcessorSettings(
                settings.uniqueIdentifier,
                settings.bluetoothDeviceName,
                settings.autoOff?.get(),
                settings.clinicallyAllowedFeatures,
                settings.processorBeeps?.get(),
                settings.processorButtons?.get(),
                settings.processorLights?.get(),
                settings.loudnessPriority?.get(),
                settings.masterVolumeLimit?.get(),
                settings.ownId?.get(),
                settings.otherId?.get()
            )
        }, connector.deviceConfiguration.value!!.programsData.map { programData ->
            DiagnosticsProgram(
                programData.activeProgram,
                programData.icon,
                null,
                programData.clinicalLevels,
                programData.automaticClassifier,
                programData.desiredOutputState
            )
        }, connector.deviceConfiguration.value!!.programs.mapNotNull { it.map?.toV2() }))
    } else {
        // Empty, rather than an error, so `getKnownDevices` can tell an absent device from a
        // failed read.
        Maybe.empty()
    }

    /**
     * `materialize` turns each side's Maybe into a Single of a notification, so an empty or failed
     * side gives a null value instead of failing the zip. Laterality is reported only when at
     * least one side has data.
     */
    private fun getKnownDevices(serviceSingle: Single<BaseSpapiService>): Single<DiagnosticsKnownDevices> {
        return serviceSingle.flatMap { service ->
            Singles.zip(getDeviceDiagnostics(service.connectors.left).materialize(),
                getDeviceDiagnostics(service.connectors.right).materialize()) { left, right ->
                DiagnosticsKnownDevices(
                    if (left.value != null || right.value != null) service.connectors.laterality.value else null,
                    left.value,
                    right.value
                )
            }
        }
    }

    /**
     * Produces `<identifier>_yyyyMMdd_HHmmss.zip` from the current time in the device's default
     * time zone. The build type stands in when no install identifier exists.
     */
    fun generateFileName(appConfiguration: ApplicationConfiguration): String {
        val identifier = appConfiguration.installIdentifier ?: appConfiguration.appBuildType
        val dateString = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        return "${identifier}_$dateString.zip"
    }

    /**
     * Splits strings written in camelCase by using the separator parameter and lowers the case of all letters.
     *
     * ex. camelCaseText with separator "_" will return "camel_case_text"
     */
    private fun String.separateCamelCaseAndToLowerCase(separator: String): String {
        // Inserts the separator before every uppercase letter except the first character written,
        // and lowercases with the root locale. For example, `ABCValue` becomes `a_b_c_value`, and
        // `Name` becomes `name`.
        val result =  StringBuilder()
        this.forEachIndexed { index, c ->
            if (c.isUpperCase() && result.isNotEmpty()) {
                result.append(separator)
            }
            result.append(c.toString().lowercase(Locale.ROOT))
        }
        return result.toString()
    }

    /**
     * Platform fields come straight from `android.os.Build`. The OS name is fixed to "Android".
     */
    fun getSystemData() = DiagnosticsSystemData(
        Build.MANUFACTURER,
        Build.BRAND,
        Build.MODEL,
        "Android",
        Build.VERSION.RELEASE
    )

    /**
     * Starts all five data sources together and builds the archive once each has emitted. Every
     * source has a fallback (empty string, empty known devices or `Option.Empty`), so a failing
     * source only leaves its part out of the archive.
     */
    fun zip(name: String?,
            description: String?,
            logFileProvider: LogFileProvider,
            appContext: Context,
            appConfiguration: ApplicationConfiguration,
            serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            atlas: Atlas,
            atlasAccountDao: AtlasAccountDao,
            cds: Cds,
            component: String): Single<DiagnosticsFileSender.ZipResult> {
        return Singles.zip(
            CdmUtils.getUserResponse(atlas, atlasAccountDao).toSingle("").onErrorReturnItem(""),
            CdmUtils.getUserDomainResponse(atlas, atlasAccountDao).toSingle("").onErrorReturnItem(""),
            getKnownDevices(serviceConnector.service).onErrorReturnItem(DiagnosticsKnownDevices(null, null, null)),
            cds.maybeInstance().flatMapSingleElement { Single.just(it.databaseFile.toOption()) }.toSingle(Option.Empty).onErrorReturnItem(Option.Empty),
            CdmUtils.getPendingDomainUploadData(atlasAccountDao).toSingle("").onErrorReturnItem(""),
        ) { userResponse, userDomainResponse, knownDevices, cdsDbFile, pendingDomainUploadData ->
            zippedDiagnostics(userResponse, userDomainResponse, pendingDomainUploadData, knownDevices, getAppData(name, description, appConfiguration, atlas, component),
                getSystemData(), appContext, logFileProvider, cdsDbFile)
        }
    }

    /**
     * Public so tests can drive it directly with fixed inputs, without the RxJava sources.
     */
    @VisibleForTesting
    fun zippedDiagnostics(
        userResponse: String,
        userDomainResponse: String,
        pendingDomainUploadData: String,
        devices: DiagnosticsKnownDevices,
        appData: DiagnosticsAppData,
        systemData: DiagnosticsSystemData,
        appContext: Context,
        logFileProvider: LogFileProvider,
        cdsDbFile: Option<File>
    ): DiagnosticsFileSender.ZipResult {
        // A fresh Gson per call keeps the adapters and naming consistent with
        // `createGsonInstance`.
        val gson = createGsonInstance()

        // Any Throwable is caught here, including a duplicate entry name from `putNextEntry` or an
        // unreadable log file. The caller receives `ZipError` and never a thrown exception.
        return try {
            val zippedBytes = ByteArrayOutputStream().use {  byteArrayOutputStream ->
                ZipOutputStream(byteArrayOutputStream).use { zipStream ->
                    //write diagnostics package.json
                    zipStream.putNextEntry(ZipEntry("package.json"))
                    // package.json is written first and always, with only the platform and format
                    // version.
                    zipStream.write(gson.toJson(mapOf(
                        "Platform" to "Android",
                        "Version" to "1.0"
                    )).toByteArray())
                    zipStream.closeEntry()

                    // Blank responses are the fallbacks from `zip`, so skipping them leaves out
                    // the file instead of writing an empty entry.
                    if (userResponse.isNotBlank()) {
                        zipStream.putNextEntry(ZipEntry("metadata/user.json"))
                        zipStream.write(userResponse.toByteArray())
                        zipStream.closeEntry()
                    }

                    if (userDomainResponse.isNotBlank()) {
                        zipStream.putNextEntry(ZipEntry("metadata/user_domain.json"))
                        zipStream.write(userDomainResponse.toByteArray())
                        zipStream.closeEntry()
                    }

                    if (pendingDomainUploadData.isNotBlank()) {
                        zipStream.putNextEntry(ZipEntry("metadata/pending_domain_data.json"))
                        zipStream.write(pendingDomainUploadData.toByteArray())
                        zipStream.closeEntry()
                    }

                    //write diagnostics known_devices.json
                    zipStream.putNextEntry(ZipEntry("metadata/known_devices.json"))
                    // known_devices.json is always written; when no device data was read it
                    // contains only nulls.
                    zipStream.write(gson.toJson(devices).toByteArray())
                    zipStream.closeEntry()

                    //write diagnostics app_data.json
                    zipStream.putNextEntry(ZipEntry("metadata/app_data.json"))
                    zipStream.write(gson.toJson(appData).toByteArray())
                    zipStream.closeEntry()

                    zipStream.putNextEntry(ZipEntry("content/other/system.json"))
                    zipStream.write(gson.toJson(systemData).toByteArray())
                    zipStream.closeEntry()

                    //write diagnostics bonded_devices.json
                    zipStream.putNextEntry(ZipEntry("content/other/bonded_devices.json"))
                    // Bonded devices are read at this moment from the context, not gathered
                    // beforehand in `zip`.
                    zipStream.write(gson.toJson(getBondedDevicesDiagnosticsData(appContext)).toByteArray())
                    zipStream.closeEntry()

                    //write logs
                    writeDir(zipStream, "content/logs", logFileProvider.provideLogFiles())
                    // Log entries are named by file name only, so two log files with the same name
                    // would clash and end in `ZipError`.
                    cdsDbFile.toNullable()?.run {
                        writeCdsDatabase(zipStream, "content/cds", this)
                    }
                }

                // Read only after the inner `use` has closed the ZipOutputStream. Closing writes
                // the central directory, and reading earlier would give a truncated archive.
                byteArrayOutputStream.toByteArray()
            }
            DiagnosticsFileSender.ZipResult.Zipped(zippedBytes)
        } catch (e: Throwable) {
            DiagnosticsFileSender.ZipResult.ZipError(e)
        }
    }

    /**
     * Loads the whole file into memory before writing it, so large files cost their full size in
     * heap, on top of the archive already held in memory.
     */
    private fun writeFile(zipOutputStream: ZipOutputStream, zipEntryName: String, file: File) {
        zipOutputStream.putNextEntry(ZipEntry(zipEntryName))
        zipOutputStream.write(file.readBytes())
        zipOutputStream.closeEntry()
    }

    /**
     * Flattens the given files under one directory entry, using only each file's name.
     */
    private fun writeDir(zipOutputStream: ZipOutputStream, zipEntryName: String, files: List<File>) {
        files.forEach { file ->
            writeFile(zipOutputStream, "$zipEntryName/${file.name}", file)
        }
    }

    /**
     * Writes only the direct children of `dir`. If `listFiles` returns null (not a directory, or
     * an I/O error), nothing is written.
     */
    private fun writeDir(zipOutputStream: ZipOutputStream, zipEntryName: String, dir: File) {
        dir.listFiles()?.forEach { file ->
            writeFile(zipOutputStream, "$zipEntryName/${file.name}", file)
        }
    }

    /**
     * Walks the CDS tree breadth-first with a queue and writes every file under
     * `<zipEntryName>/<root name>/<relative path>`. For example, root `/x/cds` with file
     * `/x/cds/a/b.db` gives the entry `content/cds/cds/a/b.db`.
     */
    private fun writeCdsDatabase(zipOutputStream: ZipOutputStream, zipEntryName: String, cdsRoot: File) {
        val dirs = mutableListOf(cdsRoot)
        val rootName = "$zipEntryName/${cdsRoot.name}"

        // Counts every dequeued item, file or directory. After 5000 items the walk stops and
        // anything still queued is left out of the archive without a log line.
        var i = 0

        while (dirs.isNotEmpty() && i < 5000) {
            i++

            val file = dirs.removeAt(0)
            // The path relative to the root keeps the subdirectory structure inside the archive,
            // unlike the flat log directory.
            val relativePath = file.relativeTo(cdsRoot).path

            // A null listing marks a regular file, but also a directory that cannot be listed;
            // both are passed to `writeFile`.
            if (file.listFiles() == null) {
                val filePath = "$rootName/$relativePath"
                SLog.d("Adding file to CDS diagnostics package: %s", filePath)
                writeFile(zipOutputStream, filePath, file)
            } else if (file.listFiles()?.size == 0) {
                // The trailing slash makes the ZIP entry a directory entry, so empty directories
                // still appear in the archive.
                val emptyDirectoryName = "$rootName/$relativePath/"
                SLog.d("Adding empty directory to CDS diagnostics package: %s", emptyDirectoryName)
                zipOutputStream.putNextEntry(ZipEntry(emptyDirectoryName))
                zipOutputStream.closeEntry()
            } else {
                // Children are appended to the end of the queue, giving breadth-first order. Each
                // directory is listed again here, and a listing that changed since the checks
                // above is what gets queued.
                dirs.addAll(file.listFiles()!!.asList())
            }
        }
    }
}
