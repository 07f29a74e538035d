package com.privario.remotecheck.core.data

import com.privario.cds.DocumentErrorInfo

/**
 * [Exception] for when data integrity checks emit a referenced failed document.
 */
class DataIntegrityError : Exception {
    /**
     * Null when built from a message only, as for a reference mismatch.
     */
    var missingDocuments: List<DocumentErrorInfo>? = null

    constructor(message: String) : super(message)
    constructor(missingDocuments: List<DocumentErrorInfo>) :
            this("Missing documents: ${missingDocuments.joinToString()}") {
        this.missingDocuments = missingDocuments
    }
}
