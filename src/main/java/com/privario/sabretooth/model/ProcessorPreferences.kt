/*
 * Holds a processor's button-lock, beep and light settings as one immutable value, with lights
 * kept as an Int code like the LIGHTS constants.
 */
package com.privario.sabretooth.model

data class ProcessorPreferences(val buttonLocked: Boolean,
                                val processorBeeps: Boolean,
                                val processorLights: Int) {
    companion object {
        const val LIGHTS_CHILD = 0
        const val LIGHTS_ADULT = 1
        const val LIGHTS_SUSPENDED = 2
    }
}
