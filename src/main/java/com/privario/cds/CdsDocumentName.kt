/*
 * Classifies CDS document names with plain string tests: an owned entity's id after a dot, that id
 * at the end, or the transient suffix.
 */
package com.privario.cds

import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMOwnedEntity
import com.privario.cdm.CDMRootIdentifier

internal object CdsDocumentName {

    fun isStaticOwnedId(docName: String, id: CDMRootIdentifier<CDMOwnedEntity>) =
        docName.contains(".${id.value.rawString}")
    /**
     * Unlike the contains test above, this fails once any text follows the id.
     */
    fun isStaticOwnedIdWithNoDocState(docName: String, id: CDMRootIdentifier<CDMOwnedEntity>) =
        docName.endsWith(".${id.value.rawString}")

    fun isTransient(docName: String) = docName.endsWith(CDMDocumentState.TRANSIENT.suffix())
}
