/*
 * Holds five status codes, all defaulting to 2, exposed as a map keyed 0 to 4.
 */
package com.privario.nucleussmart.controls.model

data class ProcessorState(val coil: Int = 2, val cable: Int = 2, val battery: Int = 2, val acoustic: Int = 2, val processor: Int = 2) {

    val items: Map<Int, Int> = mapOf(0 to coil, 1 to cable, 2 to battery, 3 to acoustic, 4 to processor)

    /**
     * A default-constructed state is disabled, not normal, since every code starts at 2.
     */
    val isNormal = items.all { it.value == 0 }
    val isDisabled = items.all { it.value == 2 }

}
