/*
 * Holds one program's settings as an immutable value, combining protocol enums and value types
 * with clinical levels; the combined map is nullable, so a program may have none.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.AutomaticClassifierModeVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import com.privario.spapi.`val`.combined.CombinedMapVal

data class Program(
    val activeProgram: ControlActiveProgramVal.Enum,
    val icon: IconVal.Enum,
    val map: CombinedMapVal?,
    val clinicalLevels: ClinicalLevels,
    val automaticClassifier: AutomaticClassifierModeVal,
    val desiredOutputState: ProgramDesiredOutputStateVal
)
