/*
 * Holds a button's label, its click callback and whether it is enabled, which defaults to true.
 */
package com.privario.sabretooth.ui.compose.components

data class ButtonProperties(
    val text: String,
    val onClick: () -> Unit,
    val isEnabled: Boolean = true
)
