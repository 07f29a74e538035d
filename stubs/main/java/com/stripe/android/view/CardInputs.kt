/*
 * Stand-in for the payment SDK's card input views (com.stripe.android.view); see
 * com.stripe.android.Stripe. They check what is typed the way card forms do: the card number by
 * length and Luhn checksum, the expiry date as MM/YY not in the past, the CVC by length.
 */
package com.stripe.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.stripe.android.model.CardBrand
import java.util.Calendar

open class StripeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var errorColor: Int? = null
        private set

    fun setErrorColor(errorColor: Int) {
        this.errorColor = errorColor
    }

    internal val digits: String get() = text?.filter { it.isDigit() }?.toString().orEmpty()
}

class CardNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : StripeEditText(context, attrs, defStyleAttr) {

    val cardBrand: CardBrand get() = CardBrand.fromCardNumber(digits)

    val isCardNumberValid: Boolean
        get() {
            val number = digits
            val length = if (cardBrand == CardBrand.AmericanExpress) 15..15 else 13..19
            return number.length in length && luhn(number)
        }

    /** The digits of a valid number, else null. */
    val cardNumber: String? get() = digits.takeIf { isCardNumberValid }

    private fun luhn(number: String): Boolean = number.reversed()
        .mapIndexed { index, c ->
            val d = c - '0'
            if (index % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }
        .sum() % 10 == 0
}

class ExpiryDateEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : StripeEditText(context, attrs, defStyleAttr) {

    /** Month and four-digit year of a valid date, else null. */
    val validDateFields: Pair<Int, Int>?
        get() {
            val value = digits
            if (value.length != 4) return null
            val month = value.substring(0, 2).toInt()
            val year = 2000 + value.substring(2).toInt()
            if (month !in 1..12) return null
            val now = Calendar.getInstance()
            val thisYear = now.get(Calendar.YEAR)
            val thisMonth = now.get(Calendar.MONTH) + 1
            return (month to year).takeIf { year > thisYear || (year == thisYear && month >= thisMonth) }
        }

    val isDateValid: Boolean get() = validDateFields != null
}

class CvcEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : StripeEditText(context, attrs, defStyleAttr) {

    /** The code when it has three or four digits, else null. */
    val cvcValue: String? get() = text?.toString()?.takeIf { it.length in 3..4 && it.all(Char::isDigit) }
}
