package com.privario.clinical.communications.protocol

/**
 * Interface to indicate that classes that implement this interface are error responses.
 * These should have:
 *  - error id
 *  - error message
 *  - error detail
 */
interface IsError {
    /**
     * Should match the id of one of the ErrorIdentifiers entries.
     */
    val errorId: Int
    val errorMessage: String
    val errorDetail: String?
}
