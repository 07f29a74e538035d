package com.privario.nucleussmart.core.model

/**
 * WfuScreen is the enumeration class for the screens the WFU flow can be launched from.
 *
 * @property from medium from which the WFU is launched.
 */
enum class WfuScreen(val from: String) {
    /**
     * The from label is a display string and is separate from the constant name.
     */
    CONSENT_DIALOG("Consent Dialog"),
    FIRMWARE_UPDATE("Firmware Update")
}
