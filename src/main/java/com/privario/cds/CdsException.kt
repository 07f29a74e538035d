/*
 * Defines a sealed family of CDS errors in which each subclass builds its whole message from the
 * schema it is given, so callers pass a CDMSchema and not text.
 */
package com.privario.cds

import com.privario.cdm.CDMSchema

sealed class CdsException(message: String) : Exception(message) {

    internal class CdsEntityAlreadyExistsException(schema: CDMSchema) : CdsException(
        "Could not insert entity of type '${schema.schema}.${schema.`class`}' into CDS as an entity " +
            "with the same CDS identifier already exists."
    )

    internal class CdsReferenceLoopException(schema: CDMSchema) : CdsException(
        "Infinite loop detected trying to follow CDS references " +
            "to find a root entity of type `${schema.toFormattedString()}`"
    )

    /**
     * For a depth of 5 the message reads "after 5 lookups", followed by the description on a new
     * line.
     */
    internal class CdsMaxSearchDepthExceededException(
        description: String,
        depth: Int,
        schema: CDMSchema
    ) : CdsException(
        "Could not find required `${schema.toFormattedString()}` in CDS after $depth " +
            "lookups. Cancelling operation.\nOperation description: $description"
    )
}
