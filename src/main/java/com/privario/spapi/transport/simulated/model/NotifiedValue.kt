package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.SpapiValue

/**
 * Value which has been changed and should notify subscribers.
 *
 */
data class NotifiedValue(
        val spapiId: Int,
        val value: SpapiValue<*>
)
