/*
 * Serves as the base for error responses. It passes the request id and type identifier up to
 * Response and adds the error id, message and optional detail that IsError requires, each under a
 * snake_case JSON key; the detail defaults to null.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

@Documentation(description = "The standard error response indicating something has gone wrong with the request")
public abstract class BaseErrorResponse(
    requestId: String,
    typeIdentifier: String,
    @SerializedName(value = "error_id")
    override val errorId: Int,
    @SerializedName(value = "error_message")
    override val errorMessage: String,
    @SerializedName(value = "error_detail")
    override val errorDetail: String? = null,
) : Response(requestId, typeIdentifier), IsError
