/*
 * Shows underlined 18 sp text whose colour animates between a normal and a pressed colour resource
 * while a finger is down, and calls onTap when a tap completes. Link keeps the pressed flag in
 * remembered state, and the private pressed modifier updates that flag through a callback from
 * pointer input.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.privario.remoteassist.chat.R

@Composable
fun Link(
    modifier: Modifier = Modifier,
    text: String,
    onTap: () -> Unit
) {
    // The flag is remembered so it survives recomposition; each change recomposes the composable
    // and retargets the colour animation.
    var isPressed by remember { mutableStateOf(false) }
    val pressedModifier = Modifier.pressed(
        onPressedChanged = { isPressed = it },
        onTap = onTap
    )
    // isPressed picks the target colour, and animateColorAsState eases toward it instead of
    // jumping.
    val colorId = animateColorAsState(
        colorResource(
            id = if (isPressed) {
                R.color.link_white_pressed
            } else {
                R.color.link_white_normal
            }
        )
    )
    Text(
        modifier = modifier.then(pressedModifier),
        text = text,
        style = TextStyle(
            fontSize = 18.sp,
            textDecoration = TextDecoration.Underline,
            color = colorId.value
        )
    )
}

/**
 * Because it is keyed on Unit, the gesture block starts once per attachment and is not restarted
 * on recomposition.
 */
private fun Modifier.pressed(
    onPressedChanged: (Boolean) -> Unit,
    onTap: () -> Unit
) = pointerInput(Unit) {
    // onPress sets the flag, waits in tryAwaitRelease for a release or a cancel, then clears the
    // flag, so a cancelled gesture also resets it; onTap fires only for a tap that completes.
    detectTapGestures(
        onPress = {
            onPressedChanged(true)
            tryAwaitRelease()
            onPressedChanged(false)
        },
        onTap = { onTap() },
    )
}
