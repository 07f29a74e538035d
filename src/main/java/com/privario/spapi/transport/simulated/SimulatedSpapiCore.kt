/*
 * Keeps an in-memory model of a sound processor's attribute state and answers SPAPI-style requests
 * against it. readAttribute, writeAttribute, executeOperation and executeOperationWithReturnValue
 * dispatch on the numeric id of the entity, and writes go through the same setters that other code
 * calls directly. Each setter stores its value and then pushes the serialized value to the
 * emitters registered for that attribute id through registerNotifyEmitter; delivery runs later on
 * the io scheduler. Construction parses fixed byte blobs into the initial values and then calls
 * init(), which builds the processor settings for the given model and fills the four program
 * slots. startSimulation runs a 100 ms tick that cycles the classifier and randomizes the audio
 * levels, and establishedFittedState must run before resetToFitted can restore that snapshot.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.CombinedProcessorSettingsVal
import com.privario.spapi.SpapiException
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.AudioInputValArray
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.ChargingStatusVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DataDataPollingPeriodVal
import com.privario.spapi.`val`.DeviceConfigurationUuidVal
import com.privario.spapi.`val`.DeviceConfigurationVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsAccessoryVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsMicVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsTelecoilVal
import com.privario.spapi.`val`.DiagnosticsAudioLevelsVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.Implant2Val
import com.privario.spapi.`val`.ImplantResistorId2IdVal
import com.privario.spapi.`val`.ImplantResistorId2TypeVal
import com.privario.spapi.`val`.ImplantResistorId2Val
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVal
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorSettings2Val
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.ProgramVal
import com.privario.spapi.`val`.ReadDataChunkQueryVal
import com.privario.spapi.`val`.RecipientUuidVal
import com.privario.spapi.`val`.RecipientVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.SpapiIdVal
import com.privario.spapi.`val`.SpapiValue
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusAlarmVal
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryTimeRemainingVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusClassifierVal
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.StatusCoilVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal

import io.reactivex.Flowable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

/**
 * Simulates the SPAPI core of a sound processor, keeping its attribute values in memory.
 */
public open class SimulatedSpapiCore @JvmOverloads constructor(private val modelVal: Int = 14,
                                                               public var bluetoothName: String = "Simulated SP",
                                                               public val locus: LocusVal = LocusVal(LocusVal.Enum.LEFT)) {

    /**
     * Built from the model number. It answers the top-level discovery attribute in readAttribute
     * and the next-level discovery operation in executeOperationWithReturnValue.
     */
    public val discoveryCollection: SpapiDiscoveryCollection = SpapiDiscoveryCollection(modelVal)
    /**
     * Built by createDeviceNumberVal with serial number 1000. It is a public var, so callers can
     * swap it, and readAttribute returns whatever is current.
     */
    public var deviceNumber: DeviceNumberVal = createDeviceNumberVal(serialNumber = 1000)
    public var firmwareVersion: FirmwareVersionVal = createFirmwareVersionVal()
    /**
     * Assigned once in the first init block from a fixed byte blob.
     */
    public val coreFirmwareBuild: CoreFirmwareBuildVal

    /**
     * Maps each attribute id to the emitters that receive its notifications. Sets are used, so
     * registering the same emitter twice for one id still gives a single delivery.
     */
    private val notifyEmitters: MutableMap<Int, MutableSet<ObservableEmitter<ByteArray>>> = LinkedHashMap()
    /**
     * Starts DISABLED. The only way to change it is setSpatialNrEnabled, which first checks the
     * clinically allowed features.
     */
    private var spatialNrEnabledValue: SpatialNrEnabledVal = SpatialNrEnabledVal(SpatialNrEnabledVal.Enum.DISABLED)

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this block runs before the
     * properties declared below it are set.
     */
    init {
        val hex = "23343239383432200000000000000000"
        val bytes = hexStringsToByteArray(hex)
        coreFirmwareBuild = CoreFirmwareBuildVal.fromByteArray(ByteArrayInputStream(bytes))
    }

    //Device connection
    private var coilStatusVal: StatusCoilVal = StatusCoilVal().apply {
        // Starts connected and coupled with the CP1000 coil type. setCoilStatus replaces the whole
        // value rather than mutating it.
        coilCoupling = StatusCoilCoilCouplingVal(StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED)
        coilType = StatusCoilCoilTypeVal(StatusCoilCoilTypeVal.Enum.CP1000)
    }
    /**
     * Changed only by setSpatialNrActive, which has no clinician gate.
     */
    private var spatialNrActiveVal: SpatialNrActiveVal = SpatialNrActiveVal(SpatialNrActiveVal.Enum.INACTIVE)

    /**
     * The battery status is replaced wholesale by setStatusBattery and read through readAttribute.
     */
    protected var mStatusBatteryVal: StatusBatteryVal = StatusBatteryVal(StatusBatteryVal.Enum.ALMOST_FULL)
    /**
     * The two alarm values start at 0. setCoilStatus mutates their coil flags in place, while
     * setAlarms and setAlarms2 replace the objects.
     */
    protected var mStatusAlarmVal: StatusAlarmVal = StatusAlarmVal(0)
    protected var mStatusAlarm2Val: StatusAlarm2Val = StatusAlarm2Val(0)

    /**
     * Has no initializer; the second init block assigns it. setProgram(slot, ...) writes program
     * uuids into its programs list, and advanceProgram walks that list.
     */
    public var deviceConfigurationVal: DeviceConfigurationVal

    /**
     * Starts with the single parsed configuration keyed by its uuid. Operation 52225 looks
     * configurations up in this map.
     */
    public var deviceConfigurationsByUuid: MutableMap<DeviceConfigurationUuidVal, DeviceConfigurationVal>

    /**
     * init() fills it with one entry keyed by the combined settings' uuid. Operations 52243 and
     * 52257 look settings up here.
     */
    protected var combinedProcessorSettingsByUuid: MutableMap<ProcessorSettingsUuidVal, CombinedProcessorSettingsVal> = HashMap()

    /**
     * Stays null until init() runs. setSensitivity, setVolume and setSpatialNrEnabled dereference
     * it with !! to read the clinically allowed features.
     */
    protected var mCombinedProcessorSettings: CombinedProcessorSettingsVal? = null

    /**
     * Set by init() only when the model is not 15; otherwise it stays null.
     */
    public var processorSettings: ProcessorSettingsVal? = null

    /**
     * Set by init() only for model 15; otherwise it stays null.
     */
    public var mProcessorSettings2: ProcessorSettings2Val? = null

    // Recipient data

    protected var mRecipientVal: RecipientVal
    /**
     * init() adds the parsed recipient under its uuid. Operation 52229 looks recipients up here.
     */
    protected var mRecipientsByUuid: MutableMap<RecipientUuidVal, RecipientVal> = HashMap()
    /**
     * The setter swaps the backing map reference, so later recipient lookups use the new map.
     */
    public var recipientsByUuid: MutableMap<RecipientUuidVal, RecipientVal>
        get() = mRecipientsByUuid
        set(recipientsByUuid) {
            mRecipientsByUuid = recipientsByUuid
        }

    // Program data

    protected var mProgramsBySlot: MutableMap<ControlActiveProgramVal.Enum, ProgramVal> = HashMap()
    /**
     * Indexed by uuid, while mProgramsBySlot indexes the same objects by slot. setProgram(slot,
     * ...) and resetToFitted update both maps.
     */
    protected var mProgramsByUuid: MutableMap<ProgramUuidVal, ProgramVal> = HashMap()
    public var programsByUuid: MutableMap<ProgramUuidVal, ProgramVal>
        get() = mProgramsByUuid
        set(programsByUuid) {
            mProgramsByUuid = programsByUuid
        }

    /**
     * Stays null until the end of init() and then follows whichever program setProgram last
     * selected. readAttribute, setVolume and setSensitivity dereference it with !!.
     */
    protected var mCurrentProgram: ProgramVal? = null

    // Implant data

    protected var mCurrentImplant: ImplantVal
    /**
     * init() adds the parsed implant under its uuid. Operations 52233 and 52259 look implants up
     * here.
     */
    protected var mImplantsByUuid: MutableMap<ImplantUuidVal, ImplantVal> = HashMap()

    // Method data

    protected var mControlActiveProgramVal: ControlActiveProgramVal = ControlActiveProgramVal(ControlActiveProgramVal.Enum.PROG_1)
    /**
     * Contains the parsed map after init(), and resetToFitted puts copies of the fitted maps back
     * into it. setProgram uses it to find the map that goes with a program's mapId.
     */
    protected var mMapsByUuid: MutableMap<MapUuidVal, MapVal> = HashMap()
    /**
     * The setter swaps the backing map reference, so map lookups by setProgram and operation 52240
     * use the new map.
     */
    public var mapsByUuid: MutableMap<MapUuidVal, MapVal>
        get() = mMapsByUuid
        set(mapsByUuid) {
            mMapsByUuid = mapsByUuid
        }

    /**
     * Assigned in the second init block. setProgram replaces it only when the new program's mapId
     * is present in mMapsByUuid.
     */
    protected var mCurrentMap: MapVal

    // Status data

    private var mFittedProcessorBeepsVal: ProcessorBeepsVal? = null
    /**
     * The three fitted values stay null until establishedFittedState copies the live values into
     * them.
     */
    private var mFittedProcessorButtonsVal: ProcessorButtonsVal? = null
    private var mFittedProcessorLightsVal: ProcessorLightsVal? = null

    /**
     * tickSimulation cycles it, but only while the current program's icon is AUTO.
     */
    protected var mStatusClassifierVal: StatusClassifierVal = StatusClassifierVal(StatusClassifierVal.Enum.SPEECH)

    protected var mProcessorBeepsVal: ProcessorBeepsVal = ProcessorBeepsVal(ProcessorBeepsVal.Enum.ENABLED)
    protected var mProcessorButtonsVal: ProcessorButtonsVal = ProcessorButtonsVal(ProcessorButtonsVal.Enum.UNLOCKED)
    protected var mProcessorLightsVal: ProcessorLightsVal = ProcessorLightsVal(ProcessorLightsVal.Enum.ADULT)

    // Device configuration data
    protected var mAudioInputs: AudioInputValArray
    /**
     * Starts as MICS_ONLY and is changed by setAudioInputType or by a write to attribute 18970.
     */
    protected var mCurrentAudioInputType: AudioInputTypeVal = AudioInputTypeVal(AudioInputTypeVal.Enum.MICS_ONLY)
    /**
     * resetToFitted sets it back to 0 instead of restoring a snapshot of it.
     */
    protected var mSecondStreamGain: SensitivityVal = SensitivityVal(0)
    protected var mCurrentAudioInputActive: StatusCurrentAudioInputActiveVal = StatusCurrentAudioInputActiveVal(StatusCurrentAudioInputActiveVal.Enum.STANDBY)
    /**
     * setCoilCoupling uses this as the coil type, not the type held in coilStatusVal.
     */
    protected var mCoilType: StatusCoilCoilTypeVal = StatusCoilCoilTypeVal(StatusCoilCoilTypeVal.Enum.CP1000)
    // Diagnostic data
    protected var mDiagnosticsAudioLevelsVal = DiagnosticsAudioLevelsVal()
    /**
     * Starts at 60, and a write to attribute 18415 replaces it.
     */
    protected var mDataPollingPeriod: DataDataPollingPeriodVal = DataDataPollingPeriodVal(60L)

    // Log payloads
    public var logSchemaPayload: Payload = DefaultSchemaPayload()
    /**
     * Each payload answers a size operation and a chunk-read operation in
     * executeOperationWithReturnValue. They are public vars so callers can supply other content.
     */
    public var counterLogPayload: Payload = DefaultCounterPayload()
    public var batteryLogPayload: Payload = DefaultBatteryPayload()
    public var lastImpedancePayload: Payload = DefaultLastImpedancePayload()

    // Misc
    private val mRandom = Random()

    /**
     * [io.reactivex.disposables.Disposable] for a part of the simulation. (The part that can be
     * turn on/off on startSimulation() and stopSimulation()).
     */
    private val simulationDisposables = CompositeDisposable()

    /*
     * Fitted settings
     */

    private val mFittedProgramsBySlot = HashMap<ControlActiveProgramVal.Enum, ProgramVal>()
    /**
     * Holds serialized copies of every map taken by establishedFittedState.
     */
    private val mFittedMaps = ArrayList<MapVal>()

    /**
     * The battery values below are public vars without setters or notifications; readAttribute
     * returns whatever is current.
     */
    public var statusBatteryChargeVal: StatusBatteryChargeVal = StatusBatteryChargeVal(50L)
    public var batteryChargingStatusVal: ChargingStatusVal = ChargingStatusVal().apply {
        chargingState = ChargingStatusChargingStateVal(ChargingStatusChargingStateVal.Enum.NOT_CHARGING)
    }
    public var batteryHealthStatusRatingVal: BatteryHealthStatusRatingVal = BatteryHealthStatusRatingVal(BatteryHealthStatusRatingVal.Enum.GOOD)
    public var batteryTimeRemainingVal: StatusBatteryTimeRemainingVal = StatusBatteryTimeRemainingVal(321)


    /**
     * Runs after every property initializer above. It must assign deviceConfigurationVal,
     * mRecipientVal, mCurrentImplant, mCurrentMap and mAudioInputs before init() reads them.
     */
    init {
        // Device configuration data

        val deviceConfigurationBytes = hexStringsToByteArray("AFBEF97C09D84134B7A3CFEFCA63638223F36E4F1DEC4893AD97BAA0F3365F56D92725CB08394143A59A965228A52A21AEDCEE3C60FE41989C5EA607EC94DF3A",
                "047D3E9F95432F4393A3C3A85613D919745B4F61EA4C3E4994B318BE3723920ED30000000000000000000000000000000000000000000000000000000000000000")

        // Parsed from the fixed blob joined from the two hex strings.
        deviceConfigurationVal = DeviceConfigurationVal.fromByteArray(ByteArrayInputStream(deviceConfigurationBytes))
        // The !! means construction fails if the parsed configuration has no uniqueIdentifier.
        deviceConfigurationsByUuid = mutableMapOf(deviceConfigurationVal.uniqueIdentifier!! to deviceConfigurationVal)

        // Recipient data

        val recipientBytes = hexStringsToByteArray("D92725CB08394143A59A965228A52A210000000000000000000000000000000000044E65616C000A556E696C61746572616C190107D0")
        // The recipient is parsed here and init() indexes it by uuid.
        mRecipientVal = RecipientVal.fromByteArray(ByteArrayInputStream(recipientBytes))

        // Implant data

        val implantBytes = hexStringsToByteArray("AEDCEE3C60FE41989C5EA607EC94DF3A000000000000180100020003000400050006000700080009000A000B000C000D000E000F0010001100120013001400150016001700180000000000000000000000")
        // The implant is parsed here, and implantVal2 converts it on each read.
        mCurrentImplant = ImplantVal.fromByteArray(ByteArrayInputStream(implantBytes))

        // Method data

        val mapBytes = hexStringsToByteArray("94CBECB2332148E48E945DF9C044DCC3CE00000304D40EBAF53036F549DEF52656F508")
        // All four initial programs are created with this map.
        mCurrentMap = MapVal.fromByteArray(ByteArrayInputStream(mapBytes))

        val audioInputBytes = hexStringsToByteArray("03000200000000000202000000000008010000000000")
        // The parsed array is served as attribute 40607 until setAudioInputs replaces it.
        mAudioInputs = AudioInputValArray.fromByteArray(ByteArrayInputStream(audioInputBytes))


        // Called last because setProgram needs deviceConfigurationVal.programs and mCurrentMap to
        // be assigned already.
        init()
    }

    /**
     * Builds a new Implant2Val on each call. It copies uniqueIdentifier, locus, deviceNumber and
     * flaggingState, and sets a fixed seven-digit resistor id instead of copying one.
     */
    private fun convertImplantVal(implantToConvert: ImplantVal): Implant2Val {
        val implant2Val = Implant2Val()
        implant2Val.uniqueIdentifier = implantToConvert.uniqueIdentifier
        implant2Val.locus = implantToConvert.locus
        implant2Val.deviceNumber = implantToConvert.deviceNumber
        implant2Val.flaggingState = implantToConvert.flaggingState
        implant2Val.resistorId = ImplantResistorId2Val().apply {
            type = ImplantResistorId2TypeVal(ImplantResistorId2TypeVal.Enum.SEVEN_DIGIT_ID)
            id = ImplantResistorId2IdVal(1111111)
        }
        return implant2Val
    }

    /**
     * Copies the shared fields one by one into a new ProcessorSettings2Val. Tap control is not
     * copied; it is set to PROGRAM_CONTROL.
     */
    private fun convertProcessorSettings(processorSettings: ProcessorSettingsVal): ProcessorSettings2Val {

        val settings2Val: ProcessorSettings2Val = ProcessorSettings2Val()
        settings2Val.accessoryMixingRatio = processorSettings.accessoryMixingRatio
        settings2Val.autoOff = processorSettings.autoOff
        settings2Val.bluetoothDeviceName = processorSettings.bluetoothDeviceName
        settings2Val.clinicallyAllowedFeatures = processorSettings.clinicallyAllowedFeatures
        settings2Val.loudnessPriority = processorSettings.loudnessPriority
        settings2Val.masterVolumeLimit = processorSettings.masterVolumeLimit
        settings2Val.ownId = processorSettings.ownId
        settings2Val.otherId = processorSettings.otherId
        settings2Val.processorLights = processorSettings.processorLights
        settings2Val.processorBeeps = processorSettings.processorBeeps
        settings2Val.processorButtons = processorSettings.processorButtons
        settings2Val.processorTapControl = ProcessorTapControlVal(ProcessorTapControlVal.Enum.PROGRAM_CONTROL)
        settings2Val.substantiallyDifferent = processorSettings.substantiallyDifferent
        settings2Val.telecoilMixingRatio = processorSettings.telecoilMixingRatio
        settings2Val.uniqueIdentifier = processorSettings.uniqueIdentifier
        return settings2Val

    }

    /**
     * The reverse copy into a new ProcessorSettingsVal, with no tap control field set.
     */
    private fun convertProcessorSettings(processorSettings2: ProcessorSettings2Val): ProcessorSettingsVal {

        val settingsVal = ProcessorSettingsVal()
        settingsVal.accessoryMixingRatio = processorSettings2.accessoryMixingRatio
        settingsVal.autoOff = processorSettings2.autoOff
        settingsVal.bluetoothDeviceName = processorSettings2.bluetoothDeviceName
        settingsVal.clinicallyAllowedFeatures = processorSettings2.clinicallyAllowedFeatures
        settingsVal.loudnessPriority = processorSettings2.loudnessPriority
        settingsVal.masterVolumeLimit = processorSettings2.masterVolumeLimit
        settingsVal.ownId = processorSettings2.ownId
        settingsVal.otherId = processorSettings2.otherId
        settingsVal.processorLights = processorSettings2.processorLights
        settingsVal.processorBeeps = processorSettings2.processorBeeps
        settingsVal.processorButtons = processorSettings2.processorButtons
        settingsVal.substantiallyDifferent = processorSettings2.substantiallyDifferent
        settingsVal.telecoilMixingRatio = processorSettings2.telecoilMixingRatio
        settingsVal.uniqueIdentifier = processorSettings2.uniqueIdentifier
        return settingsVal
    }

    /**
     * Both branches parse the same bytes as ProcessorSettings2Val. Model 15 keeps that form, and
     * any other model converts it to ProcessorSettingsVal. Either way the result is wrapped in a
     * CombinedProcessorSettingsVal with the other side null.
     */
    private fun init() {
        when (modelVal) {
            15 -> {
                val processorSettings2Bytes = hexStringsToByteArray("23F36E4F1DEC4893AD97BAA0F3365F5600134E65616C2048656172696E6720446576696365007B020301010100010A14345256222D72613B2A5A53366926746D242D42670000")
                mProcessorSettings2 = ProcessorSettings2Val.fromByteArray(ByteArrayInputStream(processorSettings2Bytes))
                mCombinedProcessorSettings = CombinedProcessorSettingsVal(null, mProcessorSettings2)
            }
            else -> {
                val processorSettingsBytes = hexStringsToByteArray("23F36E4F1DEC4893AD97BAA0F3365F5600134E65616C2048656172696E6720446576696365007B020301010100010A14345256222D72613B2A5A53366926746D242D42670000")
                val processorSettings2 = ProcessorSettings2Val.fromByteArray(ByteArrayInputStream(processorSettingsBytes))
                processorSettings = convertProcessorSettings(processorSettings2 = processorSettings2)
                mCombinedProcessorSettings = CombinedProcessorSettingsVal(processorSettings, null)
            }
        }

        // Registers the combined settings so that the settings lookup operations can find them by
        // uuid.
        combinedProcessorSettingsByUuid[mCombinedProcessorSettings!!.uniqueIdentifier] = mCombinedProcessorSettings!!


        mRecipientsByUuid[mRecipientVal.uniqueIdentifier!!] = mRecipientVal
        // Program data
        setProgram(0, createProgramVal(map = mCurrentMap))
        // Slots 0 to 3 map to PROG_1 to PROG_4 through toProgramVal. All four programs share
        // mCurrentMap, so setBass or setTreble on that map is seen from every slot.
        setProgram(1, createProgramVal(map = mCurrentMap))
        setProgram(2, createProgramVal(icon = IconVal.Enum.CAR, map = mCurrentMap))
        setProgram(3, createProgramVal(icon = IconVal.Enum.CAFE, map = mCurrentMap))


        // Implant data
        mImplantsByUuid[mCurrentImplant.uniqueIdentifier!!] = mCurrentImplant

        // Method data

        mMapsByUuid[mCurrentMap.uniqueIdentifier!!] = mCurrentMap

        // Diagnostics data

        val diagnosticsValue = 20L
        mDiagnosticsAudioLevelsVal.accessory = DiagnosticsAudioLevelsAccessoryVal(diagnosticsValue)
        mDiagnosticsAudioLevelsVal.mic = DiagnosticsAudioLevelsMicVal(diagnosticsValue)
        mDiagnosticsAudioLevelsVal.telecoil = DiagnosticsAudioLevelsTelecoilVal(diagnosticsValue)


        // Selects the PROG_1 program, the default control active program, without sending
        // notifications. No emitter can be registered during construction anyway.
        mCurrentProgram = mProgramsBySlot[mControlActiveProgramVal.get()]
    }


    /**
     * Returns the stored object itself, not a copy.
     */
    public val coilStatus: StatusCoilVal
        get() = coilStatusVal

    public val coilCoupling: StatusCoilCoilCouplingVal?
        get() = coilStatus.coilCoupling

    /**
     * Calls convertImplantVal on every access, so each read returns a new object.
     */
    public val implantVal2 : Implant2Val
        get() = convertImplantVal(mCurrentImplant)

    public val spatialNrActive: SpatialNrActiveVal
        get() = spatialNrActiveVal

    public val spatialNrEnabled: SpatialNrEnabledVal
        get() = spatialNrEnabledValue

    public val model : Int
        get() = modelVal


    /**
     * Switches to the next program in the device configuration that has a known program value,
     * wrapping around after the last one.
     */
    fun advanceProgram() {
        // The program uuid list of the device configuration, which setProgram(slot, ...) keeps in
        // slot order.
        val programs = deviceConfigurationVal.programs!!.get()

        // Stays -1 when the current program's uuid is not in the list, and then the method does
        // nothing.
        var index = -1
        for (i in 0 until programs.size) {
            if (mCurrentProgram!!.uniqueIdentifier == programs[i]) {
                index = i
                break
            }
        }

        if (index >= 0) {
            var nextProgram: ProgramVal? = null
            // Skips uuids that have no ProgramVal in mProgramsByUuid and wraps with modulo. For
            // example, with list [A, B, C], current B and C unknown, index goes 1 to 2 (C,
            // missing) to 3, and 3 % 3 = 0 selects A.
            while (nextProgram == null) {
                index++
                nextProgram = mProgramsByUuid[programs[index % programs.size]]
            }
            // Passing true makes setProgram find the slot of the new program and report the
            // control active program too.
            setProgram(nextProgram, true)
        }
    }

    /**
     * Saves copies of the current programs, maps and processor settings as the fitted state that
     * [resetToFitted] restores.
     */
    fun establishedFittedState(): Unit {

        // Each program is copied by a serialization round trip, so later in-place edits such as
        // setVolume or setBass on the live objects do not change the snapshot.
        mFittedProgramsBySlot.clear()
        for((key, program) in mProgramsBySlot) {

            val outputStream = ByteArrayOutputStream()
            program.toByteArray(outputStream)
            mFittedProgramsBySlot[key] = ProgramVal.fromByteArray(ByteArrayInputStream(outputStream.toByteArray()))
        }

        mFittedMaps.clear()
        // Maps are snapshotted by the same round trip as programs, because setters mutate maps in
        // place.
        for(map in mMapsByUuid.values) {
            val outputStream = ByteArrayOutputStream()
            map.toByteArray(outputStream)
            mFittedMaps += MapVal.fromByteArray(ByteArrayInputStream(outputStream.toByteArray()))
        }

        // The beeps, buttons and lights values are kept by reference. Their setters replace these
        // values rather than mutating them, and resetToFitted wraps them in new instances.
        mFittedProcessorBeepsVal = mProcessorBeepsVal
        mFittedProcessorButtonsVal = mProcessorButtonsVal
        mFittedProcessorLightsVal = mProcessorLightsVal

    }

    /**
     * Ids 12332 and 50439 both restore the fitted state. Every other id throws a non-retriable
     * SpapiException.
     */
    open fun executeOperation(operation: EntityReference,
                                  value: ByteArray?): Unit {

        when (operation.id) {
            12332, 50439 -> {
                resetToFitted()
                return
            }
        }

        throw SpapiException("executeOperationWithReturnValue for '" + operation.name + "' not implemented...", ErrorResolutionStrategy.NON_RETRIABLE)
    }


    open fun executeOperationWithReturnValue(operation: EntityReference,
                                                 value: ByteArray?): ByteArray {

        // A null value is treated as an empty stream, so parsers that need input read from zero
        // bytes.
        val valueBuf = if (value != null) ByteArrayInputStream(value) else ByteArrayInputStream(ByteArray(0))

        val result: ByteArray

        // Ids come in pairs for each log payload: one parses a ReadDataChunkQueryVal and returns
        // that chunk, the other returns the payload size.
        when (operation.id) {
            4470 -> {
                val query = ReadDataChunkQueryVal.fromByteArray(valueBuf)
                result = counterLogPayload.readChunk(query).asByteArray()

            }

            12333 -> {
                val query = ReadDataChunkQueryVal.fromByteArray(valueBuf)
                result = logSchemaPayload.readChunk(query).asByteArray()

            }

            27105 -> {
                result = counterLogPayload.payloadSize.asByteArray()

            }

            16701 -> {
                result = logSchemaPayload.payloadSize.asByteArray()

            }

            9434 -> {
                val query = ReadDataChunkQueryVal.fromByteArray(valueBuf)
                result = batteryLogPayload.readChunk(query).asByteArray()

            }

            25439 -> {
                result = batteryLogPayload.payloadSize.asByteArray()

            }

            2075 -> {
                result = lastImpedancePayload.payloadSize.asByteArray()

            }

            43387 -> {
                val query = ReadDataChunkQueryVal.fromByteArray(valueBuf)
                result = lastImpedancePayload.readChunk(query).asByteArray()

            }

            // Returns the serialized next-level discovery response directly. A null response for
            // the parent id becomes PARAMETER_VALUE_INVALID.
            25924 -> {
                val parent10Id = SpapiIdVal.fromByteArray(valueBuf)
                return discoveryCollection.getNextLevelDiscoveryResponse(parent10Id)?.let { spapiValueAsByteArray(it) }
                        ?: throw SpapiException(SpapiErr.PARAMETER_VALUE_INVALID)
            }

            // The uuid lookups parse the uuid from the value and hand it to fetchAsByteArray with
            // the matching map.
            52225 -> {
                val uniqueIdentifier = DeviceConfigurationUuidVal.fromByteArray(valueBuf)
                result = fetchAsByteArray(deviceConfigurationsByUuid, uniqueIdentifier)

            }

            52229 -> {
                val uniqueIdentifier = RecipientUuidVal.fromByteArray(valueBuf)
                result = fetchAsByteArray(mRecipientsByUuid, uniqueIdentifier)

            }

            52237 -> {
                val uniqueIdentifier = ProgramUuidVal.fromByteArray(valueBuf)
                result = fetchAsByteArray(mProgramsByUuid, uniqueIdentifier)

            }

            // Both ids read from the same implant map.
            52233,
            52259 -> {

                val uniqueIdentifier = ImplantUuidVal.fromByteArray(valueBuf)
                result = fetchAsByteArray(mImplantsByUuid, uniqueIdentifier)

            }

            52240 -> {
                val uniqueIdentifier = MapUuidVal.fromByteArray(valueBuf)
                result = fetchAsByteArray(mMapsByUuid, uniqueIdentifier)

            }

            // Both ids read from the same combined-settings map, whichever model form it holds.
            52243,
            52257 -> {
                val uniqueIdentifier = ProcessorSettingsUuidVal.fromByteArray(valueBuf)
                result = fetchAsByteArray(combinedProcessorSettingsByUuid, uniqueIdentifier)

            }

            else -> {
                throw SpapiException("executeOperationWithReturnValue for '" + operation.name + "' not implemented...", ErrorResolutionStrategy.NON_RETRIABLE)
            }
        }

        return result
    }


    /**
     * Maps the id to the current value object and serializes it with asSpapiResponse. Volume and
     * sensitivity come from the current program, treble, bass and comfort master volume from the
     * current map; a missing value fails on !!. Unknown ids throw
     * ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR.
     */
    open fun readAttribute(attributeId: Int, attributeName: String = "Unknown"): ByteArray {

        val attribute: SpapiValue<*> = when (attributeId) {
            // Device connection
            53766 -> coilStatus
            19179 -> statusBatteryChargeVal
            48253 -> batteryChargingStatusVal
            60561 -> batteryHealthStatusRatingVal
            48018 -> batteryTimeRemainingVal
            54572 -> spatialNrActiveVal
            65172 -> spatialNrEnabled
            17449 -> coreFirmwareBuild
            17257 -> firmwareVersion
            39743 -> deviceNumber

            // Discovery
            26767 -> discoveryCollection.getTopLevelDiscoveryResponse()

            // Device configuration data
            52199 -> deviceConfigurationVal.uniqueIdentifier!!

            // Program data
            34480 -> mControlActiveProgramVal

            // Method data
            43824 -> mCurrentProgram!!.volume!!
            41603 -> mCurrentMap.treble!!
            42078 -> mCurrentMap.bass!!
            54078 -> mCurrentMap.comfortMasterVolume!!
            38307 -> mCurrentProgram!!.sensitivity!!

            // Status data
            33480 -> mStatusBatteryVal
            34682 -> mStatusAlarmVal
            27134 -> mStatusAlarm2Val
            35086 -> mStatusClassifierVal

            // Processor data
            37437 -> mProcessorBeepsVal
            60932 -> mProcessorButtonsVal
            28822 -> mProcessorLightsVal

            // Device configuration data
            31803 -> mSecondStreamGain
            40513 -> mCurrentAudioInputActive
            40607 -> mAudioInputs
            18970 -> mCurrentAudioInputType

            // Diagnostic data
            38681 -> mDiagnosticsAudioLevelsVal

            18415 -> mDataPollingPeriod


            else -> {
                throw SpapiException(SpapiErr.ATTRIBUTE_NOT_SUPPORTED_BY_THIS_SOUND_PROCESSOR)
            }
        }

        return asSpapiResponse(attribute)
    }

    /**
     * Forwards the entity's id and name to the id-based overload.
     */
    open fun readAttribute(attribute: EntityReference) : ByteArray {
        val attributeId: Int = attribute.id
        val attributeName: String = attribute.name
        return readAttribute(attributeId, attributeName)
    }


    /**
     * Returns a fixed -50.
     */
    open fun readRemoteRssi(): Int {
        return -50
    }


    /**
     * Registers the specified [emitter] with the specified [attribute] for receiving notifications
     * from this core.
     *
     * Throws a [SpapiException] if the [attribute] is not notifiable.
     *
     * @param attribute that the [ObservableEmitter] should subscribe to
     * @param emitter that will receive value notifications
     */
    fun registerNotifyEmitter(attribute: EntityReference,
                                       emitter: ObservableEmitter<ByteArray>): Unit {

        // Rejects attributes that are not notifiable before any state changes, with a
        // non-retriable error.
        if (!attribute.isNotifiable) {
            throw SpapiException("attribute '" + attribute.name + "' is not notifiable", ErrorResolutionStrategy.NON_RETRIABLE)
        }

        // Creates the emitter set for this attribute id the first time it is needed.
        var emitters: MutableSet<ObservableEmitter<ByteArray>>? = notifyEmitters[attribute.id]

        if (emitters == null) {
            emitters = HashSet()
            notifyEmitters[attribute.id] = emitters
        }

        emitters.add(emitter)
    }




    /**
     * Restores the programs, maps and processor settings saved by [establishedFittedState].
     */
    fun resetToFitted() {

        // Programs

        for ((key, value) in mFittedProgramsBySlot) {
            // Copies each snapshot program again, so the snapshot stays untouched and can be
            // restored any number of times. Slots missing from the snapshot keep their current
            // programs.
            val outputStream = ByteArrayOutputStream()
            value.toByteArray(outputStream)
            val bytes = outputStream.toByteArray()
            val copiedProgram = ProgramVal.fromByteArray(ByteArrayInputStream(bytes))
            mProgramsBySlot[key] = copiedProgram
            mProgramsByUuid[copiedProgram.uniqueIdentifier!!] = copiedProgram
        }

        // Maps

        for (map in mFittedMaps) {
            val outputStream = ByteArrayOutputStream()
            map.toByteArray(outputStream)
            val bytes = outputStream.toByteArray()
            val copiedVal = MapVal.fromByteArray(ByteArrayInputStream(bytes))

            // Maps are keyed by uuid, so a restored map replaces the live map with the same uuid
            // and leaves other maps in place.
            mMapsByUuid[copiedVal.uniqueIdentifier!!] = copiedVal
        }

        // Control active program
        setProgram(ControlActiveProgramVal(ControlActiveProgramVal.Enum.PROG_1))


        // Second Stream Gain

        setSecondStreamGain(SensitivityVal(0L))

        // Processor settings


        setProcessorBeeps(ProcessorBeepsVal(mFittedProcessorBeepsVal!!.get()))
        // establishedFittedState must have run first; otherwise these !! dereferences throw. New
        // value objects are built from the saved enums and then passed through the setters, which
        // notify.
        setProcessorButtons(ProcessorButtonsVal(mFittedProcessorButtonsVal!!.get()))
        setProcessorLights(ProcessorLightsVal(mFittedProcessorLightsVal!!.get()))
    }


    /**
     * Replaces the stored value and notifies attribute 27134.
     */
    fun setAlarms2(statusAlarm2Val: StatusAlarm2Val) {
        mStatusAlarm2Val = statusAlarm2Val

        notifyValue(27134, mStatusAlarm2Val)
    }


    /**
     * Replaces the stored value and notifies attribute 34682.
     */
    public fun setAlarms(statusAlarmVal: StatusAlarmVal): Unit {
        mStatusAlarmVal = statusAlarmVal

        notifyValue(34682, mStatusAlarmVal)
    }

    fun setAudioInputType(audioInputTypeVal: AudioInputTypeVal) {
        mCurrentAudioInputType = audioInputTypeVal
        notifyValue(18970, mCurrentAudioInputType)
    }

    fun setAudioInputs(audioInputs: List<AudioInputVal>) {
        // Wraps the list in a new AudioInputValArray before storing and notifying it.
        mAudioInputs = AudioInputValArray(audioInputs)
        notifyValue(40607, mAudioInputs)
    }

    fun setBass(bassVal: BassVal) {
        // Simulate that a clinician controls the bass

        if (!mCurrentMap.allowedAdjustments!!.isBassTreble) {
            // Throws before any change when the current map's allowed adjustments exclude bass and
            // treble.
            throw SpapiException(SpapiErr.CLINICIAN_DISALLOWED)
        }
        // Mutates the current map in place, so every program that points to this map sees the new
        // bass.
        mCurrentMap.bass = bassVal
        notifyValue(42078, mCurrentMap.bass!!)

    }

    /**
     * Builds a new coil status from the given coupling and mCoilType, then applies it through
     * setCoilStatus.
     */
    fun setCoilCoupling(coilCoupling: StatusCoilCoilCouplingVal?) {
        setCoilStatus(StatusCoilVal().apply {
            this.coilCoupling = coilCoupling
            this.coilType = mCoilType
        })
    }

    /**
     * Notifies the coil status first, then sets the coil flags of both alarm values in place, and
     * then notifies both alarms. For example, UNCOUPLED gives coilUncoupled true and
     * coilCableFault false, and DISCONNECTED gives coilUncoupled false and coilCableFault true.
     * Any other coupling leaves the flags as they were but still sends the alarm notifications.
     * The coupling must not be null.
     */
    fun setCoilStatus(value: StatusCoilVal) {

        coilStatusVal = value

        notifyValue(53766, coilStatus)

        // Reflect the coil status change onto the status alarm attributes.
        if (coilStatus.coilCoupling!!.`is`(StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED)) {
            mStatusAlarmVal.coilUncoupled = false
            mStatusAlarmVal.coilCableFault = false

            mStatusAlarm2Val.coilUncoupled = false
            mStatusAlarm2Val.coilCableFault = false

        } else if (coilStatus.coilCoupling!!.`is`(StatusCoilCoilCouplingVal.Enum.UNCOUPLED)) {
            mStatusAlarmVal.coilUncoupled = true
            mStatusAlarmVal.coilCableFault = false

            mStatusAlarm2Val.coilUncoupled = true
            mStatusAlarm2Val.coilCableFault = false

        } else if (coilStatus.coilCoupling!!.`is`(StatusCoilCoilCouplingVal.Enum.DISCONNECTED)) {
            mStatusAlarmVal.coilUncoupled = false
            mStatusAlarmVal.coilCableFault = true

            mStatusAlarm2Val.coilUncoupled = false
            mStatusAlarm2Val.coilCableFault = true

        }

        notifyValue(34682, mStatusAlarmVal)
        notifyValue(27134, mStatusAlarm2Val)
    }

    fun setCurrentAudioInputActive(currentAudioInputActive: StatusCurrentAudioInputActiveVal) {
        mCurrentAudioInputActive = currentAudioInputActive
        notifyValue(40513, currentAudioInputActive)
    }

    fun setDataPollingPeriod(dataPollingPeriod: DataDataPollingPeriodVal) {
        mDataPollingPeriod = dataPollingPeriod
        notifyValue(18415, dataPollingPeriod)
    }

    fun setMasterVolumeVal(masterVolumeVal: MasterVolumeVal) {
        // Simulate that a clinician controls the master volume

        if (!mCurrentMap.allowedAdjustments!!.isMasterVolume) {
            // Throws before any change when the current map's allowed adjustments exclude master
            // volume.
            throw SpapiException(SpapiErr.CLINICIAN_DISALLOWED)
        }
        // Stored on the current map object, so this setting follows the map rather than the
        // program.
        mCurrentMap.comfortMasterVolume = masterVolumeVal
        notifyValue(54078, mCurrentMap.comfortMasterVolume!!)


    }

    fun setProcessorBeeps(processorBeepsVal: ProcessorBeepsVal) {
        mProcessorBeepsVal = processorBeepsVal
        notifyValue(37437, mProcessorBeepsVal)
    }

    fun setProcessorButtons(processorButtonsVal: ProcessorButtonsVal) {
        mProcessorButtonsVal = processorButtonsVal
        notifyValue(60932, mProcessorButtonsVal)
    }

    fun setProcessorLights(processorLightsVal: ProcessorLightsVal) {
        mProcessorLightsVal = processorLightsVal
        notifyValue(28822, mProcessorLightsVal)
    }


    /**
     * Puts the program's uuid into the configuration's program list at index slot, which must
     * already exist, and indexes the program by uuid and by slot. It neither selects the program
     * nor sends notifications.
     */
    fun setProgram(slot: Int,
                            program: ProgramVal) {

        deviceConfigurationVal.programs!!.get()[slot] = program.uniqueIdentifier
        mProgramsByUuid[program.uniqueIdentifier!!] = program

        mProgramsBySlot[toProgramVal(slot)] = program
    }

    fun setProgram(controlActiveProgramVal: ControlActiveProgramVal) {
        // Fails with PARAMETER_VALUE_INVALID before changing state when the slot holds no program.
        val program = mProgramsBySlot[controlActiveProgramVal.get()]
                ?: throw SpapiException(SpapiErr.PARAMETER_VALUE_INVALID)


        // Report the changed control active program value.

        mControlActiveProgramVal = controlActiveProgramVal

        notifyValue(34480, spapiValueAsByteArray(mControlActiveProgramVal))

        // Passes false because the control active program was already set and notified just above.
        setProgram(program, false)

    }


    fun setProgram(program: ProgramVal,
                            updateControlActiveProgramVal: Boolean): Unit {
        // Looks for the slot holding a program with the same uuid. If none matches, the control
        // active program stays unchanged and no notification is sent for it.
        if (updateControlActiveProgramVal) {
            for ((key, value) in mProgramsBySlot) {
                if (value.uniqueIdentifier == program.uniqueIdentifier) {
                    mControlActiveProgramVal = ControlActiveProgramVal(key)
                    notifyValue(34480, spapiValueAsByteArray(mControlActiveProgramVal))
                    break
                }
            }
        }

        mCurrentProgram = program


        // Volume and sensitivity are notified from the new program on every switch.
        notifyValue(43824, spapiValueAsByteArray(mCurrentProgram!!.volume!!))
        notifyValue(38307, spapiValueAsByteArray(mCurrentProgram!!.sensitivity!!))

        // Update the Treble/Bass values to mirror the ones on the Current Map
        // associated with the current (new) Program.
        val map = mMapsByUuid[mCurrentProgram!!.mapId]
        // The current map, and the treble, bass and master volume notifications, change only when
        // the program's mapId is found in mMapsByUuid.
        if (map != null) {
            mCurrentMap = map

            notifyValue(41603, spapiValueAsByteArray(mCurrentMap.treble!!))
            notifyValue(42078, spapiValueAsByteArray(mCurrentMap.bass!!))
            notifyValue(54078, mCurrentMap.comfortMasterVolume!!)


        }

    }

    /**
     * Replaces the value and notifies attribute 31803; there is no clinician gate here.
     */
    fun setSecondStreamGain(secondStreamGain: SensitivityVal) {
        mSecondStreamGain = secondStreamGain
        notifyValue(31803, secondStreamGain)
    }

    fun setSensitivity(sensitivityVal: SensitivityVal) {
        // Simulate that a clinician controls the sensitivity

        if (!mCombinedProcessorSettings!!.clinicallyAllowedFeatures!!.isSensitivity) {
            throw SpapiException(SpapiErr.CLINICIAN_DISALLOWED)
        }

        // Mutates the current program in place; establishedFittedState's copies are not affected.
        mCurrentProgram!!.sensitivity = sensitivityVal
        notifyValue(38307, mCurrentProgram!!.sensitivity!!)

    }

    public fun setSpatialNrActive(value: SpatialNrActiveVal) {

        // Replaces the value and notifies attribute 54572 without any permission check.
        spatialNrActiveVal = value

        notifyValue(54572, spatialNrActiveVal)
    }

    public fun setSpatialNrEnabled(value: SpatialNrEnabledVal) {

        // Simulate that a clinician controls enabling of Spatial NR

        if (!mCombinedProcessorSettings!!.clinicallyAllowedFeatures!!.isSpatialNr) {
            throw SpapiException(SpapiErr.CLINICIAN_DISALLOWED)
        }

        spatialNrEnabledValue = value

        notifyValue(65172, spatialNrEnabledValue)

    }

    public fun setStatusBattery(statusBatteryVal: StatusBatteryVal) {
        // Replaces the value and notifies attribute 33480.
        mStatusBatteryVal = statusBatteryVal

        notifyValue(33480, mStatusBatteryVal)
    }

    fun setStatusClassifierVal(statusClassifierVal: StatusClassifierVal) {
        // Called by tickSimulation as well as by other callers; each call notifies attribute
        // 35086.
        mStatusClassifierVal = statusClassifierVal

        notifyValue(35086, mStatusClassifierVal)
    }

    fun setTreble(trebleVal: TrebleVal) {
        // Simulate that a clinician controls the treble

        if (!mCurrentMap.allowedAdjustments!!.isBassTreble) {
            // Uses the same bass and treble permission as setBass.
            throw SpapiException(SpapiErr.CLINICIAN_DISALLOWED)
        }
        mCurrentMap.treble = trebleVal
        notifyValue(41603, mCurrentMap.treble!!)
    }

    fun setVolume(volumeVal: VolumeVal) {
        // Simulate that a clinician controls the volume

        if (!mCombinedProcessorSettings!!.clinicallyAllowedFeatures!!.isVolume) {
            throw SpapiException(SpapiErr.CLINICIAN_DISALLOWED)
        }

        // Mutates the current program in place, so the volume belongs to that program and comes
        // back when it is selected again.
        mCurrentProgram!!.volume = volumeVal

        notifyValue(43824, mCurrentProgram!!.volume!!)

    }


    /**
     * Starts the simulation that generates simulated data.
     */
    fun startSimulation() {
        // Ticks every 100 ms starting at 0, dropping ticks under backpressure and swallowing
        // errors with an empty consumer. Calling this twice adds a second subscription, so ticks
        // then run twice per period.
        val disposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(object : Consumer<Long> {
                    override fun accept(tick: Long) {
                        this@SimulatedSpapiCore.tickSimulation(tick)
                    }
                }, Consumer<Throwable> { })

        // Kept in the composite so that stopSimulation can dispose it.
        simulationDisposables.plusAssign(disposable)
    }

    /**
     * Stops the simulation that generates simulated data.
     */
    fun stopSimulation() {
        // CompositeDisposable.clear disposes every subscription but leaves the composite usable,
        // so startSimulation can be called again afterwards.
        simulationDisposables.clear()
    }

    protected fun tickSimulation(tickCount: Long): Unit {


        // Every 20th tick, which is every 2 s at 100 ms per tick, the classifier moves on, but
        // only when the current program's icon is AUTO.
        if (tickCount % 20 == 0L) {

            val program = mCurrentProgram

            if (program != null) {

                if (program.icon != null) {
                    val icon: IconVal = program.icon!!

                    if (icon.`is`(IconVal.Enum.AUTO)) {
                        // Progress the classifier

                        val nextClassifier = StatusClassifierVal.fromId((mStatusClassifierVal.get().id + 1) % 5)
                        if (nextClassifier != null) {
                            setStatusClassifierVal(nextClassifier)
                        }


                    }
                }
            }

        }

        val audioLevelsVal = DiagnosticsAudioLevelsVal()

        val value: Int
        // Every 50th tick (5 s) picks a level from 40 to 79, since nextInt(40) gives 0 to 39;
        // other ticks pick 58 to 61. Tick 0 meets both the %20 and the %50 conditions.
        if (tickCount % 50L == 0L) {
            value = 40 + mRandom.nextInt(40)

        } else {
            value = 58 + mRandom.nextInt(4)

        }

        // The same value goes to mic, accessory and telecoil.
        audioLevelsVal.mic = DiagnosticsAudioLevelsMicVal(value.toLong())
        audioLevelsVal.accessory = DiagnosticsAudioLevelsAccessoryVal(value.toLong())
        audioLevelsVal.telecoil = DiagnosticsAudioLevelsTelecoilVal(value.toLong())


        // Swaps in the new object without sending a notification, so clients only see the levels
        // by reading attribute 38681.
        mDiagnosticsAudioLevelsVal = audioLevelsVal

    }

    /**
     * Maps slots 0 to 3 to PROG_1 to PROG_4. Any other slot throws IllegalArgumentException.
     */
    fun toProgramVal(slot: Int) : ControlActiveProgramVal.Enum {

        when (slot) {
            0 -> return ControlActiveProgramVal.Enum.PROG_1
            1 -> return ControlActiveProgramVal.Enum.PROG_2
            2 -> return ControlActiveProgramVal.Enum.PROG_3
            3 -> return ControlActiveProgramVal.Enum.PROG_4
            else -> {
                throw IllegalArgumentException()
            }
        }

    }


    /**
     * Unlike registration, this has no notifiable check; removing an emitter that is not
     * registered changes nothing.
     */
    fun unregisterNotifyEmitter(attribute: EntityReference, emitter : ObservableEmitter<ByteArray>) {

        var emitters: MutableSet<ObservableEmitter<ByteArray>>? = notifyEmitters[attribute.id]

        if (emitters == null) {
            emitters = HashSet()
            notifyEmitters[attribute.id] = emitters
        }

        emitters.remove(emitter)
    }


    /**
     * Each case parses the bytes and calls the matching setter, so writes pass the same clinician
     * gates and send the same notifications as direct calls. Parsers marked !! throw when they
     * return null, and unknown ids throw a non-retriable SpapiException.
     */
    open fun writeAttribute(attribute: EntityReference, value: ByteArray): Unit {

        val attributeValue = ByteArrayInputStream(value)

        when (attribute.id) {
            18415 -> {
                val dataPollingPeriod : DataDataPollingPeriodVal = DataDataPollingPeriodVal.fromByteArray(attributeValue)

                setDataPollingPeriod(dataPollingPeriod)
            }
            18970 -> {
                val audioInputType : AudioInputTypeVal = AudioInputTypeVal.fromByteArray(attributeValue)!!

                setAudioInputType(audioInputType)
            }
            42078 -> {
                val bass : BassVal = BassVal.fromByteArray(attributeValue)

                setBass(bass)
            }
            54078 -> {
                val comfortMasterVolume : MasterVolumeVal = MasterVolumeVal.fromByteArray(attributeValue)

                setMasterVolumeVal(comfortMasterVolume)
            }
            37437 -> {
                val processorBeeps : ProcessorBeepsVal = ProcessorBeepsVal.fromByteArray(attributeValue)!!

                setProcessorBeeps(processorBeeps)
            }
            60932 -> {
                val processorButtons : ProcessorButtonsVal = ProcessorButtonsVal.fromByteArray(attributeValue)!!

                setProcessorButtons(processorButtons)
            }
            28822 -> {
                val processorLights : ProcessorLightsVal = ProcessorLightsVal.fromByteArray(attributeValue)!!

                setProcessorLights(processorLights)
            }
            31803 -> {
                val secondStreamGain : SensitivityVal = SensitivityVal.fromByteArray(attributeValue)

                setSecondStreamGain(secondStreamGain)
            }
            38307 -> {
                val sensitivity : SensitivityVal = SensitivityVal.fromByteArray(attributeValue)

                setSensitivity(sensitivity)
            }
            34480 -> {
                val controlActiveProgram : ControlActiveProgramVal = ControlActiveProgramVal.fromByteArray(attributeValue)!!

                // A control active program write goes through setProgram, which rejects empty
                // slots.
                setProgram(controlActiveProgram)
            }
            41603 -> {
                val treble : TrebleVal = TrebleVal.fromByteArray(attributeValue)

                setTreble(treble)
            }
            43824 -> {
                val volume : VolumeVal = VolumeVal.fromByteArray(attributeValue)

                setVolume(volume)
            }
            65172 -> {
                val spatialNrEnabledVal: SpatialNrEnabledVal = SpatialNrEnabledVal.fromByteArray(attributeValue)!!

                setSpatialNrEnabled(spatialNrEnabledVal)
            }

            else -> {
                throw SpapiException("writeAttribute for '" + attribute.name + "' not implemented...", ErrorResolutionStrategy.NON_RETRIABLE)
            }

        }

    }




    ////////////////////////////
    // Internal               //
    ////////////////////////////

    protected fun notifyValue(attributeId: Int, value: SpapiValue<*>): Unit {

        // Serializes the value with spapiValueAsByteArray and then notifies with the bytes.
        notifyValue(attributeId, spapiValueAsByteArray(value))
    }

    protected fun notifyValue(attributeId: Int, value: ByteArray): Unit {


        // With no emitter set for this id the method returns without doing anything.
        val emitters = notifyEmitters[attributeId] ?: return

        for (emitter in emitters) {
            // Each delivery is scheduled separately on the io scheduler, so the setter returns
            // before emitters receive anything and no order across emitters is fixed. Disposal is
            // checked when the task runs, not when it is scheduled.
            Schedulers.io().scheduleDirect(object : Runnable {
                override fun run() {
                    if (!emitter.isDisposed) {
                        emitter.onNext(value)
                    }
                }
            })

        }

    }

}
