/*
 * Mirrors the sensitivity record for volume: three optional unsigned counts with the same keys,
 * equality, hash and JSON form, serialised through writeReplace under its own class name.
 */
package com.privario.cdm

@Export
open class CDMSoundProcessorUsageMetricsSlotUsageVolume (
	val above: UInt? = null,
	val default: UInt? = null,
	val below: UInt? = null
) : CDMEntity() {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true

		if (javaClass != other?.javaClass) return false

		other as CDMSoundProcessorUsageMetricsSlotUsageVolume

		if (above != other.above) return false
		if (default != other.default) return false
		if (below != other.below) return false

		return true
	}

	override fun hashCode(): Int {
		var result = 0
		result = 31 * result + (above?.hashCode() ?: 0)
		result = 31 * result + (default?.hashCode() ?: 0)
		result = 31 * result + (below?.hashCode() ?: 0)
		return result
	}

	object Key {
		const val ABOVE: String = "above"
		const val DEFAULT: String = "default"
		const val BELOW: String = "below"
	}

	/**
	 * Widening to Long keeps counts above Int.MAX_VALUE positive, so 4294967295u is written as
	 * 4294967295, and null counts are still written as keys with null values.
	 */
	override fun toJson() : Map<String, Any?> =
		mutableMapOf<String, Any?>().also { json ->
			json.put(Key.ABOVE, above?.toLong())
			json.put(Key.DEFAULT, default?.toLong())
			json.put(Key.BELOW, below?.toLong())
		}

	override fun writeReplace(): Any =
		CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsSlotUsageVolume")

	companion object {
		private const val serialVersionUID: Long = 1
	}

}
