package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers.ERROR_RESPONSE

/**
 * The standard error response indicating something has gone wrong with the request.
 *
 * @param requestId The id of the request associated with the error.
 * @param errorId The unique ID corresponding to the error.
 * @param errorMessage The error message associated with this error.
 * @param errorDetail More detailed information about the error.
 */
@Documentation(description = "The standard error response indicating something has gone wrong with the request.")
class Error(
    requestId: String,
    errorId: Int,
    errorMessage: String,
    errorDetail: String? = null
) : BaseErrorResponse(requestId, ERROR_RESPONSE.typeIdentifier, errorId, errorMessage, errorDetail)
