/*
 * Sealed base for data log schema errors, keeping the message.
 */
package com.privario.nucleussmart.hearingtracker.model

sealed class DataLogSchemaException(override val message: String?) : Exception(message)
