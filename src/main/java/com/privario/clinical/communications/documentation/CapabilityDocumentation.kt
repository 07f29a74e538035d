/*
 * Builds the capability-negotiation examples for the documentation: a capabilities request,
 * followed by a DetailedExample that holds two named responses to it. The example list is built
 * once, when the class is constructed, and is listed alongside the single capability it documents.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.protocol.CapabilitiesRequest
import com.privario.clinical.communications.protocol.CapabilitiesResponse
import com.privario.clinical.communications.protocol.ClientCapabilities
import com.privario.clinical.communications.protocol.ServerCapabilities
import com.privario.clinical.communications.protocol.CapabilityCapabilities

@ExperimentalStdlibApi
class CapabilityDocumentation {

    /**
     * The two responses differ only in their type-identifier list: one uses the server's
     * receivable types and the other the client's, each sorted so the output order is stable.
     */
    fun createCapabilities(): List<Any> {
        // One id is shared so that each response reads as the answer to the request before it.
        val requestId = generateRequestId()
        return listOf(
            CapabilitiesRequest(requestId),
            DetailedExample(listOf(
                DetailedExamplePart(
                    name = "Nucleus Smart",
                    description = "",
                    example = CapabilitiesResponse(
                        requestId = requestId,
                        version = "1.0.0",
                        supportedTypeIdentifiers = ServerCapabilities.Receive.All.typeIdentifiers.sorted().toTypedArray()
                    )
                ),
                DetailedExamplePart(
                    name = "Custom Sound Pro",
                    description = "",
                    example = CapabilitiesResponse(
                        requestId = requestId,
                        version = "1.0.0",
                        supportedTypeIdentifiers = ClientCapabilities.Receive.All.typeIdentifiers.sorted().toTypedArray()
                    )
                )
            ))
        )
    }

    /**
     * Computed once at construction, so the request id stays fixed for the life of the instance.
     */
    val allExamples = buildList<Any> {
        addAll(createCapabilities())
    }

    val allCapabilities = listOf(CapabilityCapabilities)
}
