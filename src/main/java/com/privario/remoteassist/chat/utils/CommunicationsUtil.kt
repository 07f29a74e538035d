/*
 * Converts a connected device's connector state and its value objects into the communication
 * model's Device and related types. It also builds the runtime type adapter factory for the
 * message protocol. toCommunicationDevices maps each connector to a Device, looking up that
 * connector's session id by its locus. createCommunicationDevice reads the record, sync state,
 * device number, firmware version and capability ids, then hands each to the smaller converters
 * below. The record, deviceNumber.value and firmwareVersion.value must be non-null, or the `!!`
 * operators throw a NullPointerException.
 */
package com.privario.remoteassist.chat.utils

import com.privario.clinical.communications.model.ConnectionStatus
import com.privario.clinical.communications.model.Device
import com.privario.clinical.communications.model.DeviceNumber
import com.privario.clinical.communications.model.FirmwareVersion
import com.privario.clinical.communications.model.FirmwareVersionBuildType
import com.privario.clinical.communications.model.Laterality
import com.privario.clinical.communications.model.Locus
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers
import com.privario.clinical.communications.protocol.CapabilitiesTypeIdentifiers
import com.privario.clinical.communications.protocol.ChatTypeIdentifiers
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers
import com.privario.clinical.communications.utils.RuntimeTypeAdapterFactory
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.SyncState
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionBuildTypeVal
import com.privario.spapi.`val`.FirmwareVersionVal

/**
 * The record is read twice through `!!`, so it must stay non-null for the whole call. Capability
 * ids go from Int to UInt, so a negative id such as -1 would arrive as 4294967295.
 */
fun SpapiConnector.createCommunicationDevice(sessionDeviceId: String) =
    Device(
        sessionDeviceId,
        this.record!!.name,
        108,
        this.locus.toCommunicationLocus(),
        getCommunicationLaterality(this.record!!.isBilateral),
        syncStateValue.toCommunicationConnectionStatus(),
        deviceNumber.value!!.toCommunicationDeviceNumber(),
        firmwareVersion.value!!.toCommunicationFirmwareVersion(),
        capabilities.ids.toIntArray().toUIntArray()
    )

/**
 * Each subtype is registered under its typeIdentifier from five identifier enums, with
 * "type_identifier" as the discriminating field name.
 */
fun createTypeAdapterFactory(): RuntimeTypeAdapterFactory<BaseType> {
    val factory =
        RuntimeTypeAdapterFactory.of(BaseType::class.java, "type_identifier", true)
    // All five loops run the same registration, so adding an identifier enum to the protocol means
    // adding another loop here.
    CapabilitiesTypeIdentifiers.values().forEach {
        factory.registerSubtype(it.extendingType.ourClass, it.typeIdentifier)
    }
    BaseTypeIdentifiers.values().forEach {
        factory.registerSubtype(it.extendingType.ourClass, it.typeIdentifier)
    }
    DevicesTypeIdentifiers.values().forEach {
        factory.registerSubtype(it.extendingType.ourClass, it.typeIdentifier)
    }
    SpapiTypeIdentifiers.values().forEach {
        factory.registerSubtype(it.extendingType.ourClass, it.typeIdentifier)
    }
    ChatTypeIdentifiers.values().forEach {
        factory.registerSubtype(it.extendingType.ourClass, it.typeIdentifier)
    }
    return factory
}

fun getCommunicationLaterality(isBilateral: Boolean) =
    if (isBilateral) Laterality.BILATERAL else Laterality.UNILATERAL

/**
 * Every build type maps one-to-one by name, so a new source constant needs its own branch here
 * before the `when` compiles again.
 */
fun FirmwareVersionBuildTypeVal.toCommunicationBuildType() =
    when (this.get()) {
        FirmwareVersionBuildTypeVal.Enum.DEVELOPMENT -> FirmwareVersionBuildType.DEVELOPMENT
        FirmwareVersionBuildTypeVal.Enum.STANDARD_CLINICAL_RELEASE -> FirmwareVersionBuildType.STANDARD_CLINICAL_RELEASE
        FirmwareVersionBuildTypeVal.Enum.EMC_BUILD -> FirmwareVersionBuildType.EMC_BUILD
        FirmwareVersionBuildTypeVal.Enum.TEST_BUILD -> FirmwareVersionBuildType.TEST_BUILD
        FirmwareVersionBuildTypeVal.Enum.EXPERIMENTAL_CLINICAL_RELEASE -> FirmwareVersionBuildType.EXPERIMENTAL_CLINICAL_RELEASE
        FirmwareVersionBuildTypeVal.Enum.HAND_PROSTHESIS -> FirmwareVersionBuildType.HAND_PROSTHESIS
        FirmwareVersionBuildTypeVal.Enum.FAST_CLINICAL_RELEASE -> FirmwareVersionBuildType.FAST_CLINICAL_RELEASE
    }

/**
 * Only SYNCED counts as connected, and the three SYNCING variants count as connecting. Every other
 * state is treated as disconnected, including SYNCED_WITH_PERSISTED and SYNCED_WITH_NO_MAP_LOADED.
 */
fun SyncState.toCommunicationConnectionStatus() = let {
    when (this) {
        SyncState.SYNCED -> ConnectionStatus.CONNECTED
        SyncState.OUT_OF_SYNC,
        SyncState.SYNCING_WITH_PERSISTED,
        SyncState.SYNCED_WITH_PERSISTED,
        SyncState.SYNCED_WITH_NO_MAP_LOADED,
        SyncState.SYNCED_UNKNOWN_ERROR,
        SyncState.OUT_OF_SYNC_WITH_REMOTE -> ConnectionStatus.DISCONNECTED
        SyncState.SYNCING,
        SyncState.SYNCING_CONFIGURATION,
        SyncState.SYNCING_ATTRIBUTES -> ConnectionStatus.CONNECTING
    }
}

/**
 * Each field is force-unwrapped, so any null part throws. The unsigned byte conversions keep only
 * the low eight bits, so a company identifier of 300 would become 44.
 */
fun DeviceNumberVal.toCommunicationDeviceNumber() =
    DeviceNumber(
        companyIdentifier!!.get().toUByte(),
        productType!!.get().toUByte(),
        productModel!!.get().toUInt(),
        serialNumber!!.get().toULong(),
        checksumDigit!!.get().toUByte()
    )

/**
 * The session id passed to each Device is chosen by the connector's locus, so the left and right
 * connectors receive different ids from the pair.
 */
fun Iterable<SpapiConnector>.toCommunicationDevices(sessionDeviceIds: BiPair<String>) =
    map { it.createCommunicationDevice(sessionDeviceIds[it.locus]) }
        .toTypedArray()

/**
 * All five numeric parts are narrowed to unsigned bytes, so a revision of 256 would arrive as 0.
 * The build type goes through toCommunicationBuildType.
 */
fun FirmwareVersionVal.toCommunicationFirmwareVersion() =
    FirmwareVersion(
        productPlatform!!.get().toUByte(),
        revision!!.get().toUByte(),
        majorRevision!!.get().toUByte(),
        minorRevision!!.get().toUByte(),
        hardwarePlatform!!.get().toUByte(),
        buildType!!.toCommunicationBuildType()
    )

/**
 * Fully qualified names are needed here because both the source and target types are called Locus.
 */
fun com.privario.sabretooth.model.Locus.toCommunicationLocus() =
    when (this) {
        com.privario.sabretooth.model.Locus.LEFT -> Locus.LEFT
        com.privario.sabretooth.model.Locus.RIGHT -> Locus.RIGHT
    }
