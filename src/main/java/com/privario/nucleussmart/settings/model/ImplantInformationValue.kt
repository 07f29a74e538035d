/*
 * Pairs an implant model with its check status and works out the implant type once, from the
 * model.
 */
package com.privario.nucleussmart.settings.model

import com.privario.spapi.`val`.ImplantModelVal

data class ImplantInformationValue(
    val model: ImplantModelVal.Enum,
    val checkStatus: ImplantCheckStatus
) {
    /**
     * This can be null when ImplantType.valueOf finds no type. It is outside the primary
     * constructor, so the data class equals, hashCode and copy ignore it.
     */
    val type: ImplantType?

    init {
        type = ImplantType.valueOf(model)
    }
}
