/*
 * Exception subclass that carries only a message, with no cause or extra data.
 */
package com.privario.sabretooth.model

class DataSharingConsentError(message: String): Exception(message)
