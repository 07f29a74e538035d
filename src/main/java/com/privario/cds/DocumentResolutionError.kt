/*
 * Exception built from an identifier and a class name, with both shown in its message.
 */
package com.privario.cds

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier

class DocumentResolutionError(id: CDMIdentifier<CDMIdentifiableEntity>,
                              className: String)
    : Exception("CDS document is not resolved: $id, $className") {

    /**
     * Keeps the same two values as one DocumentErrorInfo that callers can read.
     */
    val documentInfo = DocumentErrorInfo(id, className)
}
