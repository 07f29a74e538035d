/*
 * Default schema payload whose schemaPayload bytes are parsed when constructed.
 */
package com.privario.spapi.transport.simulated

class DefaultSchemaPayload : SchemaPayload(schemaPayload)
