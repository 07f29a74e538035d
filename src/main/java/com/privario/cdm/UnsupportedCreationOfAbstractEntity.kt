package com.privario.cdm

/**
 * Cause used when an attempt is made to create an instance of an abstract entity.
 */
public data class UnsupportedCreationOfAbstractEntity(
	val schema: CDMSchema
): UnrecognisedValueCause() {
	/**
	 * Names the cause in the text so logs can tell it from an unsupported schema.
	 */
	override fun toString(): String = "UnsupportedCreationOfAbstractEntity: Can not create instance of abstract type with schema ${schema.show()}"
}
