package com.privario.sabretooth.ui.compose.components

import android.widget.TextView
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Displays [text]; if it is a String it is displayed with the regular [Text] composable,
 * otherwise (e.g. spanned text) it is rendered with a platform text view.
 */
@Composable
fun StyledText(
    text: CharSequence,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    style: TextStyle = LocalTextStyle.current
) {
    // used if we aren't using a spanned string, in this case use the regular text view
    if (text is String) {
        // Any other CharSequence, such as a spanned string, skips this branch because Compose Text
        // would drop its spans.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            style = style
        )
        // Returning here keeps a plain String from also being drawn by the platform view below.
        return
    }

    // The colour is chosen in this order: the explicit argument, then the style's colour, then the
    // ambient content colour.
    var styledColor: Color = Color.Unspecified
    if (color != Color.Unspecified) {
        styledColor = color
    } else if (style.color != Color.Unspecified) {
        styledColor = style.color
    } else {
        // The ambient colour gets the current content alpha, so the view is dimmed like a Material
        // Text would be.
        styledColor = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
    }

    // fall back to the style's font size when none is given
    var styledFontSize = fontSize
    // If both the argument and the style leave the size unspecified, that unspecified value is
    // what reaches the view.
    if (styledFontSize.isUnspecified) {
        styledFontSize = style.fontSize
    }

    // used to display a text field with spanned text
    AndroidView(
        modifier = modifier,
        factory = { TextView(it) },
        update = {
            it.text = text
            it.setTextSize(styledFontSize.value)
            it.setTextColor(styledColor.toArgb())
        }
    )
}
