/*
 * Supplies sample error messages and the error-related capabilities for the generated
 * documentation; allExamples is filled once, when the class is constructed, by calling
 * createErrors.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.protocol.Error
import com.privario.clinical.communications.protocol.ProtocolError
import com.privario.clinical.communications.protocol.CapabilityProtocolError
import com.privario.clinical.communications.protocol.CapabilityResponseError

class BaseDocumentation {

    /**
     * Builds one Error with a fresh request id and one ProtocolError, both carrying the same code
     * and text.
     */
    fun createErrors(): List<Any> {
        return listOf(
            Error(generateRequestId(), 1234, "Lorem ipsum dolor sequent."),
            ProtocolError(1234, "Lorem ipsum dolor sequent.")
        )
    }

    val allExamples = createErrors()

    val allCapabilities = listOf(
        CapabilityResponseError,
        CapabilityProtocolError
    )
}
