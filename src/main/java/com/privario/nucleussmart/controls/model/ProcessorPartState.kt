/*
 * Integer states for a processor part, with states listing all three.
 */
package com.privario.nucleussmart.controls.model

import androidx.annotation.IntDef

object ProcessorPartState {

    /**
     * Const values are inlined as compile-time constants, so this list holds 0, 1, 2 even though
     * it is declared above them.
     */
    val states = listOf(NORMAL, ALERT, DISABLED)

    const val NORMAL = 0
    const val ALERT = 1
    const val DISABLED = 2

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NORMAL, ALERT, DISABLED)
    annotation class PartState
}
