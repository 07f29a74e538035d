/*
 * Stand-in for the payment SDK's 3-D Secure challenge button (com.stripe.android.stripe3ds2.views);
 * see com.stripe.android.Stripe. A plain button: the challenge screen's verify click
 * listener (app.ui.clicks.DisableButtonClickListener) only makes it unclickable.
 */
package com.stripe.android.stripe3ds2.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class ThreeDS2Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs)
