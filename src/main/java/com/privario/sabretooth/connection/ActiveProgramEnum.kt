package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ControlActiveProgramVal

/** Extracts the enum value of a [ControlActiveProgramVal]. */
internal object ActiveProgramEnum : (ControlActiveProgramVal) -> ControlActiveProgramVal.Enum? {
    /**
     * Returns null when the value holds no enum, so callers must handle a missing program.
     */
    override fun invoke(value: ControlActiveProgramVal): ControlActiveProgramVal.Enum? = value.get()
}
