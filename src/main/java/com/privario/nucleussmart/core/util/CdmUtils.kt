package com.privario.nucleussmart.core.util

import com.privario.cdm.CDMImplantedDeviceRelationshipRole
import com.privario.cdm.CDMLocus
import com.privario.cdm.CDMPersonDeviceRelationship
import com.privario.cdm.value
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.privario.spapi.`val`.ImplantResistorId3Val

fun CDMPersonDeviceRelationship.getLocus(): Locus? {
    // The first implanted-device role with a specified locus wins and returns at once; later roles
    // are ignored.
    relationshipRoles.forEach { role ->
        val roleValue = role.value
        if (roleValue is CDMImplantedDeviceRelationshipRole) {
            val locus = roleValue.locus?.value
            if (locus != null && locus != CDMLocus.UNSPECIFIED) {
                // Any specified locus other than LEFT_EAR maps to RIGHT.
                return if (locus == CDMLocus.LEFT_EAR) Locus.LEFT else Locus.RIGHT
            }
        }
    }
    // Null when no role carries a usable locus.
    return null
}

// A missing id is formatted as zero
fun ImplantResistorId3Val.toCdmString(): String? = when (type?.get()) {
    ImplantResistorId3TypeVal.Enum.NO_ID -> ""
    ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID -> "%04d".format(id?.get() ?: 0L)
    // Zero-padded to the type's width, e.g. id 42 gives "000042"; longer ids are not truncated.
    ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID -> "%06d".format(id?.get() ?: 0L)
    ImplantResistorId3TypeVal.Enum.SEVEN_DIGIT_ID -> "%07d".format(id?.get() ?: 0L)
    else -> null
}
