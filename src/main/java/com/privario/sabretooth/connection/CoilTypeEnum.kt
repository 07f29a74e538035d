package com.privario.sabretooth.connection

import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.StatusCoilVal

/** Extracts the coil type of a [StatusCoilVal], falling back to UNKNOWN when it is missing. */
internal object CoilTypeEnum : (StatusCoilVal) -> StatusCoilCoilTypeVal.Enum {
    /**
     * A missing coil type and a coil type with no enum both map to UNKNOWN, so the result is never
     * null.
     */
    override fun invoke(value: StatusCoilVal): StatusCoilCoilTypeVal.Enum = value.coilType?.get()
            ?: StatusCoilCoilTypeVal.Enum.UNKNOWN
}
