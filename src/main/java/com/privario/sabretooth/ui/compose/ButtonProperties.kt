/*
 * Pairs a button's string resource label with its click action.
 */
package com.privario.sabretooth.ui.compose

import androidx.annotation.StringRes

data class ButtonProperties(@StringRes val textRes: Int, val onClick: () -> Unit)
