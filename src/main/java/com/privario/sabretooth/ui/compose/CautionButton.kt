/*
 * Renders a pill-shaped material button, since RoundedCornerShape(50) rounds each corner by half
 * the height. It uses the caution colours from Style and shows its text on a single line in the
 * shared button text style. Callers supply the label, click action, modifier and enabled flag.
 */
package com.privario.sabretooth.ui.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CautionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(50),
        colors = Style.ButtonColors.cautionButton(),
        contentPadding = PaddingValues(16.dp)
    ) {
        Text(text = text, maxLines = 1, style = Style.Text.button())
    }
}
