/*
 * Converts implant resistor id values between version 3 and versions 1 and 2, in both directions.
 * Each function builds a new target value, maps the type enum by case name and copies the numeric
 * id as a Long. A type with no mapped counterpart, UNKNOWN, or a null type all end up as UNKNOWN.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.`val`.ImplantResistorId1IdVal
import com.privario.spapi.`val`.ImplantResistorId1TypeVal
import com.privario.spapi.`val`.ImplantResistorId1Val
import com.privario.spapi.`val`.ImplantResistorId2IdVal
import com.privario.spapi.`val`.ImplantResistorId2TypeVal
import com.privario.spapi.`val`.ImplantResistorId2Val
import com.privario.spapi.`val`.ImplantResistorId3IdVal
import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.privario.spapi.`val`.ImplantResistorId3Val

fun ImplantResistorId3Val.toImplantResistorId1Val(): ImplantResistorId1Val {
    return ImplantResistorId1Val().apply {
        // Inside apply, plain type and id refer to the new object, so the source is reached
        // through the this@ label.
        type = ImplantResistorId1TypeVal(
            when (this@toImplantResistorId1Val.type?.get()) {
                ImplantResistorId3TypeVal.Enum.NO_ID -> ImplantResistorId1TypeVal.Enum.NO_ID
                ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID -> ImplantResistorId1TypeVal.Enum.FOUR_DIGIT_ID
                ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID -> ImplantResistorId1TypeVal.Enum.SIX_DIGIT_ID
                else -> ImplantResistorId1TypeVal.Enum.UNKNOWN
            }
        )

        // The id must be set: !! throws NullPointerException when the source id is null, while a
        // missing type only yields UNKNOWN.
        id = ImplantResistorId1IdVal(this@toImplantResistorId1Val.id!!.get().toLong())
    }
}

fun ImplantResistorId1Val.toImplantResistorId3Val(): ImplantResistorId3Val {
    return ImplantResistorId3Val().apply {
        type = ImplantResistorId3TypeVal(
            when (this@toImplantResistorId3Val.type?.get()) {
                ImplantResistorId1TypeVal.Enum.NO_ID -> ImplantResistorId3TypeVal.Enum.NO_ID
                ImplantResistorId1TypeVal.Enum.FOUR_DIGIT_ID -> ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID
                ImplantResistorId1TypeVal.Enum.SIX_DIGIT_ID -> ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID
                else -> ImplantResistorId3TypeVal.Enum.UNKNOWN
            }
        )

        id = ImplantResistorId3IdVal(this@toImplantResistorId3Val.id!!.get().toLong())
    }
}

fun ImplantResistorId3Val.toImplantResistorId2Val(): ImplantResistorId2Val {
    return ImplantResistorId2Val().apply {
        type = ImplantResistorId2TypeVal(
            when (this@toImplantResistorId2Val.type?.get()) {
                ImplantResistorId3TypeVal.Enum.NO_ID -> ImplantResistorId2TypeVal.Enum.NO_ID
                ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID -> ImplantResistorId2TypeVal.Enum.FOUR_DIGIT_ID
                ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID -> ImplantResistorId2TypeVal.Enum.SIX_DIGIT_ID
                ImplantResistorId3TypeVal.Enum.SEVEN_DIGIT_ID -> ImplantResistorId2TypeVal.Enum.SEVEN_DIGIT_ID
                else -> ImplantResistorId2TypeVal.Enum.UNKNOWN
            }
        )

        id = ImplantResistorId2IdVal(this@toImplantResistorId2Val.id!!.get().toLong())
    }
}

fun ImplantResistorId2Val.toImplantResistorId3Val(): ImplantResistorId3Val {
    return ImplantResistorId3Val().apply {
        type = ImplantResistorId3TypeVal(
            when (this@toImplantResistorId3Val.type?.get()) {
                ImplantResistorId2TypeVal.Enum.NO_ID -> ImplantResistorId3TypeVal.Enum.NO_ID
                ImplantResistorId2TypeVal.Enum.FOUR_DIGIT_ID -> ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID
                ImplantResistorId2TypeVal.Enum.SIX_DIGIT_ID -> ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID
                ImplantResistorId2TypeVal.Enum.SEVEN_DIGIT_ID -> ImplantResistorId3TypeVal.Enum.SEVEN_DIGIT_ID
                else -> ImplantResistorId3TypeVal.Enum.UNKNOWN
            }
        )

        // The same null rule as in the other converters applies: a null id throws instead of
        // producing an empty id.
        id = ImplantResistorId3IdVal(this@toImplantResistorId3Val.id!!.get().toLong())
    }
}
