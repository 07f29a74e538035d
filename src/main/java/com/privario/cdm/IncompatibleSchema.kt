/*
 * Records a schema that did not match the one it had to be compatible with, printing both through
 * show().
 */
package com.privario.cdm

data class IncompatibleSchema(
    val schema: CDMSchema,
    val expectedCompatibleWith: CDMSchema
) : UnrecognisedValueCause() {

    override fun toString(): String {
        return "IncompatibleSchema: expected compatible with ${expectedCompatibleWith.show()}, was actually ${schema.show()}"
    }

}
