package com.privario.clinical.communications.protocol

/**
 * Has metadata to map the type to a type identifier and class.
 *
 * @property typeIdentifier A type identifier for this type.
 * @property extendingType The type of the class it extends.
 */
interface HasTypeIdentifierMapping {

    /**
     * The string that identifies this type on the wire.
     */
    val typeIdentifier: String

    /**
     * Carries the Class of the base type this type extends.
     */
    val extendingType: ExtendsBaseType<*>
}
