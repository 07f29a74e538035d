package com.privario.sabretooth.connection

/**
 * Casts a value read from an attribute to a non-null value, throwing a
 * [NullPointerException] when it is null.
 */
internal object ReadAttributeNonNull : (Any?) -> Any {
    /**
     * Only null throws; every non-null value passes through unchanged, so the cast happens
     * downstream.
     */
    override fun invoke(unit: Any?): Any = unit
            ?: throw NullPointerException("null cannot be cast to non-null type V of com.privario.sabretooth.connection.SpapiConnector.readAttribute")
}
