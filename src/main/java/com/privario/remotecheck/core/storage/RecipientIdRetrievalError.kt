/*
 * Raised when the DAO yields no root person id to use.
 */
package com.privario.remotecheck.core.storage

internal class RecipientIdRetrievalError : Exception("Recipient id is not available")
