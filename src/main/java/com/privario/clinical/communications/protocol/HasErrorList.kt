package com.privario.clinical.communications.protocol

/**
 * Has metadata to map the type to a list of [ErrorIdentifiers].
 *
 * @property errors The errors for this type.
 */
interface HasErrorList {

    /**
     * Lists every error this type may return.
     */
    val errors: List<ErrorIdentifiers>
}
