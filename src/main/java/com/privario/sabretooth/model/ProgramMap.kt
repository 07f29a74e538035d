/*
 * Pairs a version-1 program class value with an optional combined map.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.combined.CombinedMapVal

data class ProgramMap(
    val program: ProgramVersion1ClazzVal,
    val map: CombinedMapVal?
)
