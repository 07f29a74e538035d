/*
 * Integer identifiers for processor parts, with PartId letting lint check that only these five
 * values are passed.
 */
package com.privario.nucleussmart.controls.model

import androidx.annotation.IntDef

/**
 * Part identifiers of a sound processor.
 */
object ProcessorPartId {

    const val COIL = 0
    const val CABLE = 1
    const val BATTERY = 2
    const val ACOUSTIC = 3
    const val PROCESSOR = 4

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(COIL, CABLE, BATTERY, ACOUSTIC, PROCESSOR)
    annotation class PartId
}
