package com.privario.nucleussmart.core.model

/**
 * Encapsulation of various processor settings for configuration by the user.
 */
data class ProcessorPreferences(

    /**
     * True if the processor button is locked
     */
    val buttonLocked: Boolean,

    /**
     * True if the processor beeps
     */
    val processorBeeps: Boolean,

    /**
     * Processor lights mode
     */
    val processorLights: Int
) {

    /**
     * Valid values for processorLights; the field is a plain Int, so other values are not rejected
     * here.
     */
    companion object {

        /**
         * Processor lights mode Child
         */
        const val LIGHTS_CHILD = 0

        /**
         * Processor lights mode Adult
         */
        const val LIGHTS_ADULT = 1

        /**
         * Processor lights mode Suspended
         */
        const val LIGHTS_SUSPENDED = 2
    }
}
