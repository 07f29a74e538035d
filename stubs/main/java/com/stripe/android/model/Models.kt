/*
 * Stand-in for the payment SDK's models (com.stripe.android.model); see com.stripe.android.Stripe.
 * They only carry the values the app gives them.
 */
package com.stripe.android.model

class Address private constructor(val country: String?, val postalCode: String?) {
    class Builder {
        private var country: String? = null
        private var postalCode: String? = null
        fun setCountry(country: String?) = apply { this.country = country }
        fun setPostalCode(postalCode: String?) = apply { this.postalCode = postalCode }
        fun build() = Address(country, postalCode)
    }
}

class PaymentMethod {
    class BillingDetails private constructor(val address: Address?, val email: String?, val name: String?) {
        class Builder {
            private var address: Address? = null
            private var email: String? = null
            private var name: String? = null
            fun setAddress(address: Address?) = apply { this.address = address }
            fun setEmail(email: String?) = apply { this.email = email }
            fun setName(name: String?) = apply { this.name = name }
            fun build() = BillingDetails(address, email, name)
        }
    }
}

class PaymentMethodCreateParams private constructor(val card: Card, val billingDetails: PaymentMethod.BillingDetails?) {
    class Card private constructor(val number: String?, val expiryMonth: Int?, val expiryYear: Int?, val cvc: String?) {
        class Builder {
            private var number: String? = null
            private var expiryMonth: Int? = null
            private var expiryYear: Int? = null
            private var cvc: String? = null
            fun setNumber(number: String?) = apply { this.number = number }
            fun setExpiryMonth(expiryMonth: Int?) = apply { this.expiryMonth = expiryMonth }
            fun setExpiryYear(expiryYear: Int?) = apply { this.expiryYear = expiryYear }
            fun setCvc(cvc: String?) = apply { this.cvc = cvc }
            fun build() = Card(number, expiryMonth, expiryYear, cvc)
        }
    }

    companion object {
        @JvmStatic
        fun create(card: Card, billingDetails: PaymentMethod.BillingDetails? = null) =
            PaymentMethodCreateParams(card, billingDetails)
    }
}

class ConfirmPaymentIntentParams private constructor(
    val paymentMethodCreateParams: PaymentMethodCreateParams,
    val clientSecret: String
) {
    companion object {
        @JvmStatic
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String
        ) = ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret)
    }
}

class PaymentIntent(val clientSecret: String?, val status: Status?, val lastPaymentError: Error?) {
    enum class Status { RequiresPaymentMethod, Succeeded, Canceled }

    class Error(val message: String?)
}

/**
 * Card brands told apart by the number's first digits; the icons are none (0), as the stand-in has
 * no art of its own.
 */
enum class CardBrand(val maxCvcLength: Int, val icon: Int = 0, val cvcIcon: Int = 0) {
    AmericanExpress(4),
    Visa(3),
    MasterCard(3),
    Unknown(4);

    companion object {
        fun fromCardNumber(number: String): CardBrand = when {
            number.startsWith("34") || number.startsWith("37") -> AmericanExpress
            number.startsWith("4") -> Visa
            number.take(2).toIntOrNull() in 51..55 || number.take(4).toIntOrNull() in 2221..2720 -> MasterCard
            else -> Unknown
        }
    }
}
