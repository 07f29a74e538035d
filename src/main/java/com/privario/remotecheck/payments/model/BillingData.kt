/*
 * Holds the card and billing fields entered for a payment, with expiry month and year as integers.
 */
package com.privario.remotecheck.payments.model

data class BillingData(
    val email: String,
    val cardNumber: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val cvc: String,
    val name: String,
    val country: String,
    val postalCode: String
)
