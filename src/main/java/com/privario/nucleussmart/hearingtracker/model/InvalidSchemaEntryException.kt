/*
 * Raised when a single data log schema entry is invalid.
 */
package com.privario.nucleussmart.hearingtracker.model

internal data class InvalidSchemaEntryException(override val message: String) :
    DataLogSchemaException(message)
