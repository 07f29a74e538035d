package com.privario.sabretooth.connection

/**
 * Casts a value received from an attribute subscription to a non-null value,
 * throwing a [NullPointerException] when it is null.
 */
internal object SubscribeToChangesNonNull : (Any?) -> Any {
    /**
     * A null emission throws, which in a reactive map ends the subscription with an error.
     */
    override fun invoke(attributeValue: Any?): Any = attributeValue
            ?: throw NullPointerException("null cannot be cast to non-null type V of com.privario.sabretooth.connection.SpapiConnector.subscribeToChanges")
}
