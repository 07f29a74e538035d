package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.protocol.BaseTypeIdentifiers.PROTOCOL_ERROR_RESPONSE
import com.google.gson.annotations.SerializedName

/**
 * This type of response is used if for whatever reason the requestId cannot be determined from the request. e.g. If it is not present,
 * in the request, or if the request is not valid JSON and so on.
 *
 * @property errorId The unique ID corresponding to the error.
 * @property errorMessage The error message associated with this error.
 * @property errorDetail More detailed information about the error.
 */
@Documentation(description = """
This type of response is used if for whatever reason the requestId cannot be determined from the request. e.g. If it is not present,
in the request, or if the request is not valid JSON and so on. 
""")
/**
 * This type has no request id field, unlike Error, because it is used when no request id can be
 * read. Its fields are serialised as error_id, error_message and error_detail. error_detail is
 * optional and defaults to null.
 */
class ProtocolError(
    @SerializedName("error_id") override val errorId: Int,
    @SerializedName("error_message") override val errorMessage: String,
    @SerializedName("error_detail") override val errorDetail: String? = null
) : BaseType(PROTOCOL_ERROR_RESPONSE.typeIdentifier), IsError
