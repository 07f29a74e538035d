/*
 * Holds three optional unsigned counts under the keys above, default and below, with value
 * equality and a JSON form. toJson feeds writeReplace, which stands in for the object with its raw
 * JSON text plus its class name.
 */
package com.privario.cdm

@Export
open class CDMSoundProcessorUsageMetricsSlotUsageSensitivity (
	val above: UInt? = null,
	val default: UInt? = null,
	val below: UInt? = null
) : CDMEntity() {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true

		// Comparing runtime classes keeps an instance of a subclass from equalling one of this
		// open class.
		if (javaClass != other?.javaClass) return false

		other as CDMSoundProcessorUsageMetricsSlotUsageSensitivity

		if (above != other.above) return false
		if (default != other.default) return false
		if (below != other.below) return false

		return true
	}

	/**
	 * With above = 1u and the others null, result goes 1, then 31, then 961; all three null gives
	 * 0.
	 */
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

	override fun toJson() : Map<String, Any?> =
		mutableMapOf<String, Any?>().also { json ->
			json.put(Key.ABOVE, above?.toLong())
			json.put(Key.DEFAULT, default?.toLong())
			json.put(Key.BELOW, below?.toLong())
		}

	override fun writeReplace(): Any =
		CDMSerialised(toJson().toRawJson().toRawString(), "CDMSoundProcessorUsageMetricsSlotUsageSensitivity")

	companion object {
		private const val serialVersionUID: Long = 1
	}

}
