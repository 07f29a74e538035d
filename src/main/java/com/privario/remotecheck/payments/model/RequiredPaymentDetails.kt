/*
 * Holds the values needed to take a required payment; currency may be null.
 */
package com.privario.remotecheck.payments.model

data class RequiredPaymentDetails(
    val publicKey: String,
    val clientSecret: String,
    val clinicAccountId: String,
    val amountCents: Int,
    val currency: String?
)
