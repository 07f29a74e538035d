/*
 * Extension properties and functions that turn generated SPAPI value objects into the app's model
 * types (Recipient, DateOfBirth, Implant, Locus, DeviceNumber_1_0), derive 1-based slot numbers
 * for programs and broadcast inputs, and rate battery health. Most read nested fields with !!, so
 * a missing field throws NullPointerException instead of yielding a partial object. The JvmName
 * functions at the end expose the same properties as get-named functions.
 */
package com.privario.sabretooth.model

import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.BatteryHealthStatusPercentageVal
import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.BatteryHealthStatusVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.DeviceConfigurationVersion1ClazzVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.MapUuidVal
import com.privario.spapi.`val`.MapVersion1ClazzVal
import com.privario.spapi.`val`.MapVersion2ClazzVal
import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.RecipientDateOfBirthVal
import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import com.privario.spapi.`val`.combined.CombinedImplantVal

import java.util.UUID

val CombinedImplantVal.id: UUID
    get() = uniqueIdentifier.get()

val RecipientVersion1ClazzVal.id: UUID
    get() = uniqueIdentifier!!.get()

val DeviceConfigurationVersion1ClazzVal.id: UUID
    get() = uniqueIdentifier!!.get()

fun DeviceConfigurationVersion1ClazzVal.getActiveProgram(program: ProgramVersion1ClazzVal): ControlActiveProgramVal.Enum {
    // The program's position in the configuration's program list picks the enum constant with that
    // ordinal, so the second listed program maps to values()[1]; a program not in the list gives
    // index -1 and throws.
    return ControlActiveProgramVal.Enum.values()[programs!!.get().indexOf(program.uniqueIdentifier)]
}

val ControlActiveProgramVal.Enum.slot: Int
    get() = ControlActiveProgramVal.Enum.values().indexOf(this) + 1

val AudioInputTypeVal.slot: Int?
    get() {
        // Only the three broadcast stream inputs have a slot; every other input type yields null.
        return when (get()) {
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1 -> 1
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2 -> 2
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3 -> 3
            else -> null
        }
    }

val AudioInputTypeVal.Enum.isAshaStreaming: Boolean
    get() = this == AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO

fun DeviceNumberVal.toAtlas(): DeviceNumber_1_0 {
    return DeviceNumber_1_0(
        checksumDigit!!.get(),
        companyIdentifier!!.get(),
        productModel!!.get(),
        productType!!.get(),
        serialNumber!!.get()
    )
}

fun RecipientVersion1ClazzVal.toLegacy() = Recipient(
    id,
    privarioId!!.get(),
    firstName!!.get(),
    lastName!!.get(),
    dateOfBirth!!.toLegacy()
)

fun RecipientDateOfBirthVal.toLegacy() = DateOfBirth(
    year!!.get().toInt(),
    month!!.get().toInt(),
    day!!.get().toInt()
)

/**
 * Both when blocks are exhaustive, so a new constant in either enum stops compilation until it
 * gets a branch.
 */
fun LocusVal.Enum.toLocus(): Locus = when (this) {
    LocusVal.Enum.LEFT -> Locus.LEFT
    LocusVal.Enum.RIGHT -> Locus.RIGHT
}

fun Locus.toLocusVal(): LocusVal.Enum = when (this) {
    Locus.LEFT -> LocusVal.Enum.LEFT
    Locus.RIGHT -> LocusVal.Enum.RIGHT
}

/**
 * Only resistorId is null-checked here; deviceNumber is passed through unchanged.
 */
fun CombinedImplantVal.toLegacy() = Implant(
    id,
    locus.get().toLocus(),
    resistorId!!,
    deviceNumber,
    flaggingState.get()
)

fun BatteryHealthStatusPercentageVal.toBatteryHealthRating(): BatteryHealthStatusRatingVal.Enum {
    val percentage = get()
    // Bounds are inclusive: 80 is GOOD, 65 is POOR, 30 is CRITICAL and 29 is DEPLETED.
    return when {
        percentage >= 80 -> BatteryHealthStatusRatingVal.Enum.GOOD
        percentage >= 50 -> BatteryHealthStatusRatingVal.Enum.POOR
        percentage >= 30 -> BatteryHealthStatusRatingVal.Enum.CRITICAL
        else -> BatteryHealthStatusRatingVal.Enum.DEPLETED
    }
}

fun BatteryHealthStatusVal.toBatteryHealthRating(): BatteryHealthStatusRatingVal.Enum? {
    // An absent rating counts as UNKNOWN so that it also takes the percentage fallback.
    var rating: BatteryHealthStatusRatingVal.Enum? = rating?.get() ?: BatteryHealthStatusRatingVal.Enum.UNKNOWN

    // Fall back to the percentage when the device reports no rating
    if (rating == BatteryHealthStatusRatingVal.Enum.UNKNOWN) {
        // With no percentage either, the result is null.
        rating = percentage?.toBatteryHealthRating()
    }

    return rating
}

/**
 * also returns this same instance after setting its id, so the call can be chained.
 */
fun MapVersion1ClazzVal.withId(id: UUID) = also {
    it.uniqueIdentifier = MapUuidVal(id)
}

fun MapVersion2ClazzVal.withId(id: UUID) = also {
    it.uniqueIdentifier = MapUuidVal(id)
}

// The properties above under the accessor names that their callers use.
@JvmName("idOf") fun CombinedImplantVal.getId() = id
@JvmName("idOf") fun RecipientVersion1ClazzVal.getId() = id
@JvmName("idOf") fun DeviceConfigurationVersion1ClazzVal.getId() = id
@JvmName("slotOf") fun ControlActiveProgramVal.Enum.getSlot() = slot
/**
 * Takes the enum as an argument rather than as a receiver.
 */
@JvmName("slotFor") fun getSlot(program: ControlActiveProgramVal.Enum) = program.slot
