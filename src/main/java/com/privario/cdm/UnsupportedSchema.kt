package com.privario.cdm

/**
 * Cause used when the data model finds a schema it does not support.
 */
public data class UnsupportedSchema(
	val schema: CDMSchema
): UnrecognisedValueCause() {
	/**
	 * Prefixed with the cause name so the message alone shows which cause it was.
	 */
	override fun toString(): String = "UnsupportedSchema: ${schema.show()}"
}
