/*
 * Compose buttons in a yellow filled primary style and a white outlined secondary style. Each
 * public function turns its style's colour resources into arguments and hands off to one private
 * renderer. That renderer sets the 48dp height, full width, 24dp rounded shape and zero elevation,
 * and picks the label colour from the enabled state. Colours come from colour resources rather
 * than theme values, so changing a style means editing those resources.
 */
package com.privario.sabretooth.ui.compose.components

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privario.sabretooth.ui.R

/**
 * Overload that takes a string resource id; it resolves the text during composition and passes it
 * to the String overload.
 */
@Composable
fun PrimaryYellowButton(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    isEnabled: Boolean = true,
    onClick: () -> Unit
) {
    PrimaryYellowButton(
        modifier = modifier,
        text = stringResource(id = textRes),
        isEnabled = isEnabled,
        onClick = onClick
    )
}

/**
 * Yellow filled style: the three text colours are passed as resource ids, and the disabled
 * background and text are used once isEnabled is false.
 */
@Composable
fun PrimaryYellowButton(
    modifier: Modifier = Modifier,
    text: String,
    isEnabled: Boolean = true,
    onClick: () -> Unit
) {

    SabretoothButton(
        modifier = modifier,
        text = text,
        isEnabled = isEnabled,
        textColor = R.color.button_primary_yellow_text_normal,
        pressedTextColor = R.color.button_primary_yellow_text_pressed,
        disabledTextColor = R.color.button_primary_yellow_text_disabled_compose,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.button_primary_yellow_solid_normal),
            disabledBackgroundColor = colorResource(R.color.button_primary_yellow_solid_disabled_compose)
        ),
        onClick = onClick
    )

}

/**
 * White filled button outlined in the primary yellow; it reuses the yellow style's text colours
 * and disabled background.
 */
@Composable
fun SecondaryGreyButton(
    modifier: Modifier = Modifier,
    text: String,
    isEnabled: Boolean = true,
    onClick: () -> Unit
) {

    // The border is chained after the caller's modifier and uses the same 24dp corner radius as
    // the button shape, so the outline follows the rounded edges.
    SabretoothButton(
        modifier = modifier.then(
            Modifier.border(
                width = 1.dp,
                color = colorResource(R.color.button_primary_yellow_solid_normal),
                shape = RoundedCornerShape(24.dp)
            )
        ),
        text = text,
        isEnabled = isEnabled,
        textColor = R.color.button_primary_yellow_text_normal,
        pressedTextColor = R.color.button_primary_yellow_text_pressed,
        disabledTextColor = R.color.button_primary_yellow_text_disabled_compose,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.white),
            disabledBackgroundColor = colorResource(R.color.button_primary_yellow_solid_disabled_compose)
        ),
        onClick = onClick
    )

}

/**
 * Text colours arrive as resource ids and are resolved inside the content lambda, while background
 * colours arrive already built into ButtonColors.
 */
@Composable
private fun SabretoothButton(
    modifier: Modifier,
    text: String,
    isEnabled: Boolean,
    @ColorRes
    textColor: Int,
    @ColorRes
    pressedTextColor: Int,
    @ColorRes
    disabledTextColor: Int,
    colors: ButtonColors,
    onClick: () -> Unit
) {

    // Instead use custom color resources as apposed to Theme colors
    val isPressed = remember { mutableStateOf(false) }
    // Chained after the caller's modifier, so every button is 48dp tall and fills the width its
    // parent allows.
    val sizeModifier = Modifier
        .height(48.dp)
        .fillMaxWidth()
    // Zero default elevation keeps the button flat, with no shadow.
    Button(
        onClick = onClick,
        modifier = modifier.then(sizeModifier),
        enabled = isEnabled,
        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
        shape = RoundedCornerShape(24.dp),
        colors = colors

    ) {

        // Disabled text takes its colour directly; otherwise animateColorAsState fades toward the
        // pressed or normal colour chosen by isPressed.
        val textColorArg: Color = when {
            // Because the animation call sits only in the enabled branch, going disabled drops its
            // state. Re-enabling then shows the target colour at once, with no fade.
            !isEnabled -> colorResource(disabledTextColor)

            else -> animateColorAsState(
                targetValue = colorResource(if (isPressed.value) pressedTextColor else textColor)
            ).value
        }
        // The label is always 18sp at weight 600, whatever the style.
        Text(
            text = text,
            color = textColorArg,
            fontSize = 18.sp,
            style = TextStyle(fontWeight = FontWeight.W600)
        )
    }
}
