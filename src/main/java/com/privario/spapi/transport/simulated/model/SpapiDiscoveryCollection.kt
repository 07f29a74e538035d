package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.SpapiIdVal
import com.privario.spapi.`val`.SpapiIdValArray

/**
 * Helper class which contains the SPAPI discovery structure for a particular type of simulated device.
 *
 * Each device type will have a different collection of discovery IDs.
 */
class SpapiDiscoveryCollection(val type: Type) {

    /**
     * The top level IDs that are returned when a discovery of the type [SpapiChildTypeVal.Enum.CONTAINER]
     * with no entity nor property IDs included is made.
     *
     * The value might be a [SpapiIdVal] that identifies a
     * standard interface (e.g. status or control), class interface or a collection of class interfaces.
     */
    private var topLevelDiscoveryIds: MutableList<Int> = mutableListOf()

    /**
     * The next level IDs, represented as a map of top level IDs to a list of their children IDs.
     */
    private var nextLevelDiscoveryIdsByTopLevelId = mutableMapOf<Int, MutableList<Int>>()

    /**
     * The complete set of IDs used to interact wih a device.
     */
    private var ids = mutableSetOf<Int>()

    // Interface IDs
    val coreInterfaceId = 0xee4a
    /**
     * Interface IDs double as top-level discovery keys. Two fields with equal values share one
     * top-level entry and one child list.
     */
    val statusInterfaceId = 0xbfc3
    val dataInterfaceId = 0x8450
    val wirelessInterfaceId = 0xa9a0
    val controlInterfaceId = 0x740e
    val diagnosticsInterfaceId = 0x4f26
    val classCollectionIds = 0xcccc
    /**
     * Keeps its initial 0x0000 in all shown code, so class interface children are filed under
     * top-level key 0x0000.
     */
    var classInterfaceId = 0x0000
        private set

    val securityInterfaceId = 0xc98f
    val measurementInterfaceId = 0xbf6a
    val modesInterfaceId = 0xbbf2
    val audiometryInterfaceId = 0xf2c9
    val mapInterfaceId = 0x39eb

    val firmwareUpdateInterfaceId = 0x023d
    var remoteAssistId = 0x0000
        private set

    val backlinkAudioInterfaceId = 0x53a4

    /**
     * major and minor record the SPAPI version per device type. Several types share a version and
     * differ only in their discovery IDs.
     */
    enum class Type(val major: Short, val minor: Int) {
        CP1000AndSpapiV13(1, 3),
        CP1000AndSpapiV20(2, 0),
        CP1000AndSpapiV22(2, 2),
        CP1000AndSpapiV23(2, 3),
        CP1000AndSpapiV24(2, 4),
        CP1000AndSpapiV25(2, 5),
        CP1000AndSpapiV26(2, 6),
        CP1150AndSpapiV20(2, 0),
        CP1150AndSpapiV22(2, 2),
        CP1150AndSpapiV23(2, 3),
        CP1150AndSpapiV24(2, 4),
        CP1150AndSpapiV25(2, 5),
        CP1150AndSpapiV26(2, 6)
    }

    /**
     * The complete list of IDs used to interact wih a device.
     */
    val allIds: Set<Int> get() = ids.toSet()

    /**
     * Populates the collection once, at construction, from the device type. Later changes go
     * through addDiscoveryIds and removeDiscoveryIds.
     */
    init {
        when (type) {
            Type.CP1000AndSpapiV13 -> initializeCP1000AndSpapiV13Values()
            Type.CP1000AndSpapiV20 -> initializeCP1000AndSpapiV20Values()
            Type.CP1000AndSpapiV22 -> initializeCP1000AndSpapiV22Values()
            Type.CP1000AndSpapiV23 -> initializeCP1000AndSpapiV23Values()
            Type.CP1000AndSpapiV24 -> initializeCP1000AndSpapiV24Values()
            Type.CP1000AndSpapiV25 -> initializeCP1000AndSpapiV25Values()
            Type.CP1000AndSpapiV26 -> initializeCP1000AndSpapiV26Values()
            Type.CP1150AndSpapiV20 -> initializeCP1150AndSpapiV20Values()
            Type.CP1150AndSpapiV22 -> initializeCP1150AndSpapiV22Values()
            Type.CP1150AndSpapiV23 -> initializeCP1150AndSpapiV23Values()
            Type.CP1150AndSpapiV24 -> initializeCP1150AndSpapiV24Values()
            Type.CP1150AndSpapiV25 -> initializeCP1150AndSpapiV25Values()
            Type.CP1150AndSpapiV26 -> initializeCP1150AndSpapiV26Values()
        }
    }

    private fun initializeCP1000AndSpapiV13Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x2b74, 0x2d72)
        addDiscoveryIds(classCollectionIds, 0xcc08, 0xcc09, 0xcc12, 0xcc13)

        addDiscoveryIds(statusInterfaceId, 0x877a, 0x82c8)
    }

    private fun initializeCP1000AndSpapiV20Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x1538, 0x51CA)
        addDiscoveryIds(classCollectionIds, 0xcc22, 0xcc23, 0xcc20, 0xcc21)

        addDiscoveryIds(statusInterfaceId, 0x69fe, 0x82c8)
    }

    private fun initializeCP1000AndSpapiV22Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x1538, 0x51CA)
        addDiscoveryIds(classCollectionIds, 0xcc24, 0xcc25, 0xcc20, 0xcc21)

        addDiscoveryIds(statusInterfaceId, 0x69fe, 0x82c8)
    }

    private fun initializeCP1000AndSpapiV23Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x1538, 0x51CA)
        addDiscoveryIds(classCollectionIds, 0xcc24, 0xcc25, 0xcc20, 0xcc21)

        addDiscoveryIds(statusInterfaceId, 0x69fe, 0x82c8)
    }

    private fun initializeCP1000AndSpapiV24Values() {

        // V24 adds nothing of its own and exposes exactly the V23 set. V25 builds on this.
        initializeCP1000AndSpapiV23Values()
    }

    private fun initializeCP1000AndSpapiV25Values() {

        // Must run first, because the removals below act on IDs that the base set added. Removing
        // a value that isn't present changes nothing.
        initializeCP1000AndSpapiV24Values()

        // Remove the old attributes
        removeDiscoveryIds(classCollectionIds, 0xcc0f, 0xcc10)

        // Add the new attributes
        addDiscoveryIds(classCollectionIds, 0xcc26, 0xcc27)

        // Replace the status attribute
        removeDiscoveryIds(statusInterfaceId, 0xe765)
        addDiscoveryIds(statusInterfaceId, 0xe766)
    }

    private fun initializeCP1000AndSpapiV26Values() {

        // Starts from the full V25 set, then swaps the modes ID 0xe765 for 0xe766 and 0xe2ca.
        initializeCP1000AndSpapiV25Values()

        // Remove the old mode attributes
        removeDiscoveryIds(modesInterfaceId, 0xe765)

        // Add the new attributes
        addDiscoveryIds(modesInterfaceId, 0xe766, 0xe2ca)
    }

    private fun initializeCP1150AndSpapiV20Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x1538, 0x51CA)
        addDiscoveryIds(classCollectionIds, 0xcc22, 0xcc23, 0xcc20, 0xcc21)

        // The CP1150 types add extra status IDs and a backlink audio interface that the CP1000
        // types never register.
        addDiscoveryIds(statusInterfaceId, 0x69fe, 0x4aeb, 0xbc7d, 0xec91, 0xbb92)

        addDiscoveryIds(backlinkAudioInterfaceId, 0x9e6d, 0x0181, 0xd38f)
    }

    private fun initializeCP1150AndSpapiV22Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x1538, 0x51CA)
        addDiscoveryIds(classCollectionIds, 0xcc24, 0xcc25, 0xcc20, 0xcc21)

        addDiscoveryIds(statusInterfaceId, 0x69fe, 0x4aeb, 0xbc7d, 0xec91, 0xbb92, 0x13e0, 0x7fb7)

        addDiscoveryIds(backlinkAudioInterfaceId, 0x9e6d, 0x0181, 0xd38f)
    }

    private fun initializeCP1150AndSpapiV23Values() {

        initializeCommonValues()

        addDiscoveryIds(classInterfaceId, 0x1538, 0x51CA)
        addDiscoveryIds(classCollectionIds, 0xcc24, 0xcc25, 0xcc20, 0xcc21)

        addDiscoveryIds(statusInterfaceId, 0x69fe, 0x4aeb, 0xbc7d, 0xec91, 0xbb92, 0x13e0, 0x7fb7)

        // Differs from V22 only in the middle backlink audio ID, which is 0x0182 here instead of
        // 0x0181.
        addDiscoveryIds(backlinkAudioInterfaceId, 0x9e6d, 0x0182, 0xd38f)
    }

    private fun initializeCP1150AndSpapiV24Values() {

        initializeCP1150AndSpapiV23Values()
    }

    private fun initializeCP1150AndSpapiV25Values() {

        // Same layering as the CP1000 V25 case: the inherited V23 set must exist before the
        // removals below can take effect.
        initializeCP1150AndSpapiV24Values()

        // Remove the old attributes
        removeDiscoveryIds(classCollectionIds, 0xcc0f, 0xcc10)

        // Add the new attributes
        addDiscoveryIds(classCollectionIds, 0xcc26, 0xcc27)

        // Remove the old status attribute
        removeDiscoveryIds(statusInterfaceId, 0xe765)

        // Add the new attributes
        addDiscoveryIds(statusInterfaceId, 0xe766)
    }

    private fun initializeCP1150AndSpapiV26Values() {

        initializeCP1150AndSpapiV25Values()

        // Remove the old mode attributes
        removeDiscoveryIds(modesInterfaceId, 0xe765)

        // Add the new attributes
        addDiscoveryIds(modesInterfaceId, 0xe766, 0xe2ca)
    }

    /**
     * Shared base for every type, and must be called before any type-specific additions or
     * removals. Values repeated within or across lists are kept twice in the child lists but
     * stored once in the ID set.
     */
    private fun initializeCommonValues() {

        // Core Interface IDs

        addDiscoveryIds(
            coreInterfaceId,
            0x688f,
            0xCBF4,
            0x4369,
            0x688F,
            0x4E44,
            0xB869,
            0x4429,
            0x9B3F,
            0x6544
        )

        // Status Interface IDs

        addDiscoveryIds(
            statusInterfaceId,
            0x9E41,
            0x9E9F,
            0xD206,
            0xB811,
            0x0AAA,
            0x890E,
            0x901D
        )

        // Data Interface IDs

        addDiscoveryIds(
            dataInterfaceId,
            0x47EF,
            0xAA18,
            0x413D,
            0x302D,
            0x69E1,
            0x1176,
            0x081B,
            0xA97B,
            0x635F,
            0x24DA
        )

        // Wireless Interface IDs

        addDiscoveryIds(wirelessInterfaceId, 0x1ec5)

        // Control Interface IDs

        addDiscoveryIds(
            controlInterfaceId,
            0xCBE7,
            0x86B0,
            0x95A3,
            0xAB30,
            0xD33E,
            0xA45E,
            0xA283,
            0x7C3B,
            0x4A1A,
            0xEE04,
            0x7096,
            0x923D,
            0xFE94,
            0xD52C,
            0xECD8,
            0x302C,
            0xC507
        )

        // Diagnostics Interface IDs

        addDiscoveryIds(diagnosticsInterfaceId, 0x9719, 0xA05B, 0xB1FB)

        // Class Interface Collections IDs

        addDiscoveryIds(
            classCollectionIds,
            0xCC00,
            0xCC01,
            0xCC04,
            0xCC05,
            0xCC0C,
            0xCC0D,
            0xCC0F,
            0xCC10
        )

        // Class Interfaces

        addDiscoveryIds(classInterfaceId, 0x75d5, 0x062a, 0xf178, 0x9a3b)

        // Security Interfaces

        addDiscoveryIds(
            securityInterfaceId,
            0x0266,
            0x8F14,
            0x81EF,
            0xAE03,
            0xAC9D,
            0xE9F5,
            0x7C1F,
            0xFEED,
            0x7CEF
        )

        // Firmware Update Interfaces

        addDiscoveryIds(firmwareUpdateInterfaceId, 0xFC0F, 0xCCA5, 0x43C7, 0x16FD)

        // Measurement Interfaces

        addDiscoveryIds(measurementInterfaceId, 0x014E, 0x42F5, 0x53A6, 0xEC58, 0x156D)

        // Modes Interfaces

        addDiscoveryIds(
            modesInterfaceId,
            0xE765,
            0x8972,
            0x2431
        )

        // Audiometry Interfaces

        addDiscoveryIds(
            audiometryInterfaceId,
            0xF3FD,
            0xC63A,
            0x6A06,
            0x0AEE
        )

        // Map Interfaces

        addDiscoveryIds(
            mapInterfaceId,
            0x1749,
            0xEC58,
            0x156D
        )
    }

    /**
     * A top-level ID is recorded once and keeps its first insertion position, which fixes the
     * order of the top-level discovery response. Child IDs are appended in call order without
     * deduplication.
     */
    @Synchronized
    fun addDiscoveryIds(topLevelId: Int, vararg nextLevelIds: Int) {

        if (!topLevelDiscoveryIds.contains(topLevelId)) {
            topLevelDiscoveryIds.add(topLevelId)
            ids.add(topLevelId)
        }

        // Creates an empty child list on first use. Even a call with no child IDs therefore makes
        // the top-level ID answer next-level discovery with an empty array.
        val nextLevelIdsForTopLevelId = nextLevelDiscoveryIdsByTopLevelId.getOrPut(topLevelId) { mutableListOf() }

        val nextLevelIdsList = nextLevelIds.toList()
        nextLevelIdsForTopLevelId.addAll(nextLevelIdsList)

        ids.addAll(nextLevelIdsList)
    }

    /**
     * Does nothing for an unknown top-level ID. The top-level entry itself is never removed, even
     * when its child list becomes empty.
     */
    fun removeDiscoveryIds(topLevelId: Int, vararg nextLevelIds: Int) {

        if (!topLevelDiscoveryIds.contains(topLevelId)) {
            return
        }

        val nextLevelIdsForTopLevelId = nextLevelDiscoveryIdsByTopLevelId.getOrPut(topLevelId) { mutableListOf() }
        val nextLevelIdsList = nextLevelIds.toList()
        // removeAll drops every occurrence of each given value, including duplicates added
        // earlier.
        nextLevelIdsForTopLevelId.removeAll(nextLevelIdsList)

        // Also drops from the full ID set the values that no list still holds, so supportsId
        // reports them as unsupported afterwards.
        ids.removeAll(nextLevelIdsList.filter { id ->
            !topLevelDiscoveryIds.contains(id) &&
                nextLevelDiscoveryIdsByTopLevelId.values.none { it.contains(id) }
        }.toSet())
    }

    fun supportsId(id: Int): Boolean {
        return ids.contains(id)
    }

    /**
     * Returns null when the ID was never used as a top-level key. Returns an empty array when the
     * key exists but has no remaining children. Children come back in insertion order.
     */
    fun getNextLevelDiscoveryResponse(spapiIdVal: SpapiIdVal): SpapiIdValArray? {

        return nextLevelDiscoveryIdsByTopLevelId[spapiIdVal.get()]
            ?.map { SpapiIdVal(it) }?.run { SpapiIdValArray(this) }
    }

    /**
     * Always returns an array, in first-registration order. It is empty only if nothing was ever
     * added.
     */
    fun getTopLevelDiscoveryResponse(): SpapiIdValArray {

        return topLevelDiscoveryIds.map { SpapiIdVal(it) }.run { SpapiIdValArray(this) }
    }
}
