package com.privario.clinical.communications.protocol

/**
 * Base of the documentation markers of the wire's plain types (a SPAPI id, base64 data ...): the
 * documentation generator writes their [com.privario.clinical.communications.documentation.TypeName]
 * and description.
 */
public open class TypeDocument
