/*
 * Immutable bundle tying one UUID to its programs, recipient, implant and processor settings.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.ProcessorSettingsVal
import java.util.UUID

data class DeviceConfiguration(
	val id: UUID,
	val programs: List<Program>,
	val recipient: Recipient,
	val implant: Implant,
	val processorSettings: ProcessorSettingsVal
)
