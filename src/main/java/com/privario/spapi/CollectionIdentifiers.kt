package com.privario.spapi

/**
 * Identifiers for each collection within the database.
 */
object CollectionIdentifiers {

    /**
     * Collection names are stored keys; renaming one orphans any existing data stored under the
     * old name.
     */
    const val Devices = "devices"
    const val Tests = "tests"
    const val SpapiOperation = "spapiOperation"
    const val ElapsedRawConnection = "elapsedRawConnection"
    const val ElapsedSpapiConnection = "elapsedSpapiConnection"
}
