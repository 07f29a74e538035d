/*
 * Simulates a device's store of programs and maps, plus the control of which program is active.
 * Construction fills four program slots, each with its own new map and a ProgramControlState
 * seeded from both. Programs are indexed by slot and by UUID, and maps by UUID. The populated
 * slots form slotRing, whose current entry picks the active program and control state. Changing
 * activeSlot (directly, through advanceProgram, or from resetToFitted) checks the slot, swaps the
 * active program, copies the slot's control state into spapiCore.controlModel and sends a
 * notification. findOperation answers program and map list and read requests from the same
 * indexes.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.SpapiException
import com.privario.spapi.attr.ControlActiveProgramAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapUuidValArray
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProgramUuidVal
import com.privario.spapi.`val`.ProgramUuidValArray
import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.`val`.combined.CombinedMapVal
import com.privario.spapi.op.MapVersion1ListOp
import com.privario.spapi.op.MapVersion1ReadOp
import com.privario.spapi.op.MapVersion2ListOp
import com.privario.spapi.op.MapVersion2ReadOp
import com.privario.spapi.op.ProgramVersion1ListOp
import com.privario.spapi.op.ProgramVersion1ReadOp

import java.io.ByteArrayInputStream

class SimulatedProgramsAndMapsModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Mutable per-slot copy of the adjustable control values. Volume and sensitivity come from the
     * program, and construction throws if either is null. Master volume, bass and treble come from
     * the map. Spatial NR starts disabled and second-stream gain starts at 0.
     */
    class ProgramControlState(programVal: ProgramVersion1ClazzVal, mapVal: CombinedMapVal) {
        var volume: VolumeVal = programVal.volume!!
        var sensitivity: SensitivityVal = programVal.sensitivity!!
        var masterVolume: MasterVolumeVal = mapVal.comfortMasterVolume
        var bass: BassVal = mapVal.bass
        var treble: TrebleVal = mapVal.treble
        var spatialNrEnabled: SpatialNrEnabledVal = SpatialNrEnabledVal.Enum.DISABLED.value()
        var secondStreamGain: SensitivityVal = SensitivityVal(0L)
    }

    /**
     * Contains all available programs, indexed by slot
     */
    val programsBySlot = mutableMapOf<ControlActiveProgramVal, ProgramVersion1ClazzVal>()
    /**
     * Gets an entry from populateProgram, replaceProgram and resetToFitted; the activeSlot setter
     * throws if the target slot has none.
     */
    private val programControlStatesBySlot = mutableMapOf<ControlActiveProgramVal, ProgramControlState>()

    /**
     * Contains all available programs, indexed by UUID
     */
    val programsByUuid = mutableMapOf<ProgramUuidVal, ProgramVersion1ClazzVal>()

    /**
     * Contains all available maps, indexed by UUID
     */
    val mapsByUuid = mutableMapOf<MapUuidVal, CombinedMapVal>()

    /**
     * Must come after the three index maps above, since Kotlin runs property initializers and init
     * blocks in textual order. PROG_1 gets icon AUTO instead of the ICON_1 that toIcon would give.
     * The four slots get volumes 5 to 8 and the default sensitivity of 10.
     */
    init {
        ControlActiveProgramVal.Enum.PROG_1
                .let { populateProgram(
                        it.value(),
                        volumeGreaterThanZero = 5,
                        icon = IconVal.Enum.AUTO) }
        ControlActiveProgramVal.Enum.PROG_2
                .let { populateProgram(
                        it.value(),
                        volumeGreaterThanZero = 6) }
        ControlActiveProgramVal.Enum.PROG_3
                .let { populateProgram(
                        it.value(),
                        volumeGreaterThanZero = 7) }
        ControlActiveProgramVal.Enum.PROG_4
                .let { populateProgram(
                        it.value(),
                        volumeGreaterThanZero = 8) }
    }

    // ring of the populated program slots, in slot order
    private var slotRing = ControlActiveProgramVal.Enum.values()
        .map { it.value() }
        .filter { programsBySlot.containsKey(it) }
        .let { RingArray(it) }

    /**
     * Declared after slotRing so that the ring already holds the populated slots. It is assigned
     * directly rather than through activeProgramControlState, so construction pushes nothing into
     * controlModel and sends no notification.
     */
    private var activeControlState: ProgramControlState = programControlStatesBySlot[slotRing.current]!!
    private lateinit var _activeProgram: ProgramVersion1ClazzVal
    private lateinit var _activeMap: CombinedMapVal

    /**
     * Must follow slotRing; it resolves the current slot's program and then that program's map,
     * and each !! throws if the index lacks the entry.
     */
    init {
        _activeProgram = programsBySlot[slotRing.current]!!
        _activeMap = mapsByUuid[_activeProgram.getMapId()]!!
    }

    /**
     * The map is created and registered before the program, because the program is built against
     * it and the control state reads the map's bass, treble and master volume.
     */
    private fun populateProgram(
        slot: ControlActiveProgramVal,
        volumeGreaterThanZero: Long = 5,
        sensitivityGreaterThanZero: Long = 10,
        icon: IconVal.Enum = slot.toIcon()
    ) {
        val programMap = createMapVal()
        mapsByUuid[programMap.uniqueIdentifier] = programMap
        val program = createProgramVal(
            sensitivityGreaterThanZero = sensitivityGreaterThanZero,
            volumeGreaterThanZero = volumeGreaterThanZero,
            icon = icon,
            mapVal = programMap)

        programControlStatesBySlot[slot] = ProgramControlState(
            programVal = program,
            mapVal = programMap)
        programsByUuid[program.uniqueIdentifier!!] = program
        programsBySlot[slot] = program
    }

    /**
     * Default icon for populateProgram: PROG_1 to PROG_4 give ICON_1 to ICON_4, and any other slot
     * falls back to AUTO.
     */
    private fun ControlActiveProgramVal.toIcon(): IconVal.Enum {
        return when (this) {
            ControlActiveProgramVal.Enum.PROG_1.value() -> IconVal.Enum.ICON_1
            ControlActiveProgramVal.Enum.PROG_2.value() -> IconVal.Enum.ICON_2
            ControlActiveProgramVal.Enum.PROG_3.value() -> IconVal.Enum.ICON_3
            ControlActiveProgramVal.Enum.PROG_4.value() -> IconVal.Enum.ICON_4
            else -> IconVal.Enum.AUTO
        }
    }

    /**
     * Goes through the activeSlot setter, so the slot returned by slotRing.forward() becomes
     * active. Its program is swapped in, its control state is loaded into controlModel and the new
     * slot is notified.
     */
    fun advanceProgram() {
        activeSlot = slotRing.forward()
    }

    /**
     * Builds and registers a standalone map that no program or slot refers to; null arguments are
     * handed to createMapVal unchanged.
     */
    fun createMap(
            bass: BassVal? = null,
            treble: TrebleVal? = null,
            masterVolume: MasterVolumeVal? = null,
            allowBassTreble: Boolean = true,
            allowMasterVolume: Boolean = true
    ): CombinedMapVal = createMapVal(
            bass = bass,
            treble = treble,
            comfortMasterVolume = masterVolume,
            allowBassTreble = allowBassTreble,
            allowMasterVolume = allowMasterVolume).also { mapsByUuid[it.uniqueIdentifier] = it }


    /**
     * Returns null for ids this model does not handle, and the base model gets the next chance.
     * MapVersion2ListOp and MapVersion2ReadOp give the same results as MapVersion1ListOp and
     * MapVersion1ReadOp.
     */
    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? =
            when (spapiId) {
                // List ops ignore the request stream and serialize every key of the index. Read
                // ops parse one UUID from the stream and look it up with fetchAsByteArray.
                ProgramVersion1ListOp.ENTITY_ID -> { _ -> ProgramUuidValArray(programsByUuid.keys.toList()).asByteArray() }
                ProgramVersion1ReadOp.ENTITY_ID -> { valueStream -> ProgramUuidVal.fromByteArray(valueStream).let { uuid -> programsByUuid.fetchAsByteArray(uuid) } }
                MapVersion1ListOp.ENTITY_ID -> { _ -> MapUuidValArray(mapsByUuid.keys.toList()).asByteArray() }
                MapVersion1ReadOp.ENTITY_ID -> { valueStream -> MapUuidVal.fromByteArray(valueStream).let { uuid -> mapsByUuid.fetchAsByteArray(uuid) } }
                MapVersion2ListOp.ENTITY_ID -> { _ -> MapUuidValArray(mapsByUuid.keys.toList()).asByteArray() }
                MapVersion2ReadOp.ENTITY_ID -> { valueStream -> MapUuidVal.fromByteArray(valueStream).let { uuid -> mapsByUuid.fetchAsByteArray(uuid) } }
                else -> super.findOperation(spapiId)
            }

    /**
     * Replaces a program in a slot
     */
    fun replaceProgram(slot: ControlActiveProgramVal, program: ProgramVersion1ClazzVal?) {
        // remove from UUID indexed bucket
        programsBySlot[slot]?.let { programsByUuid.remove(it.uniqueIdentifier!!) }

        if (program != null) {
            // replace and add to buckets
            programsBySlot[slot] = program
            programsByUuid[program.uniqueIdentifier!!] = program
            // The !! throws when the program's map id has no entry in mapsByUuid, so its map must
            // be registered first, for example through createMap.
            programControlStatesBySlot[slot] = ProgramControlState(program, mapsByUuid[program.getMapId()]!!)
        } else {
            // just remove
            programsBySlot.remove(slot)
        }
    }

    /**
     * Rebuilds every slot's control state from its program, discarding adjustments made since, and
     * skips programs whose map id is not in mapsByUuid. Resetting the ring and assigning the
     * result to activeSlot then reloads controlModel and sends the slot notification.
     */
    override fun resetToFitted() {
        spapiCore.withoutChecks {

            // rebuild the control states from the programs
            programsBySlot.forEach { (slot, program) ->
                val map = mapsByUuid[program.getMapId()] ?: return@forEach
                programControlStatesBySlot[slot] = ProgramControlState(program, map)
            }

            // update the active slot
            slotRing.reset().let { activeSlot = it }
        }
    }

    /**
     * The control state of the active program
     */
    var activeProgramControlState
        get() = activeControlState
        set(value) {

            // change the active state
            this.activeControlState = value
            // All seven fields are copied after activeControlState is replaced, so controlModel
            // matches the state object now held. That object is the same one stored per slot, so
            // edits to it persist for that slot.
            spapiCore.withoutChecks {
                spapiCore.controlModel.volume = activeControlState.volume
                spapiCore.controlModel.sensitivity = activeControlState.sensitivity
                spapiCore.controlModel.bass = activeControlState.bass
                spapiCore.controlModel.treble = activeControlState.treble
                spapiCore.controlModel.masterVolume = activeControlState.masterVolume
                spapiCore.controlModel.spatialNrEnabled = activeControlState.spatialNrEnabled
                spapiCore.controlModel.secondStreamGain = activeControlState.secondStreamGain
            }
        }

    /**
     * The setter looks up the program first, so an unpopulated slot throws PARAMETER_VALUE_INVALID
     * before anything changes. The control state is applied next, and only then does the ring move
     * and the notification go out with slotRing.current.
     */
    var activeSlot
        get() = slotRing.current
        set(value) {

            // validate / update the program
            activeProgram = programsBySlot[value]
                ?: throw SpapiException(SpapiErr.PARAMETER_VALUE_INVALID)

            // update the active state
            programControlStatesBySlot[value]
                ?.let { this.activeProgramControlState = it }
                ?: throw SpapiException(SpapiErr.PARAMETER_VALUE_INVALID)

            // change the slot and notify
            slotRing.setCurrent(value)
            // The notification carries the new slot value under the ControlActiveProgramAttr id.
            notify(NotifiedValue(ControlActiveProgramAttr.ENTITY_ID, slotRing.current))
        }

    /**
     * Within this class, only the activeSlot setter reassigns it, through this setter.
     */
    var activeProgram: ProgramVersion1ClazzVal
        get() = _activeProgram
        set(value) { _activeProgram = value }

    /**
     * Assigned once at construction from the initial program's map id; nothing else in this class
     * assigns it.
     */
    var activeMap: CombinedMapVal
        get() = _activeMap
        set(value) { _activeMap = value }

}
