/*
 * Draws a full-width clickable chat bubble for a new message. It is a Button whose shape is a
 * TippedRoundedRectangle built from the caller's tip position and tip width. Inside, it shows up
 * to two lines of the message above a reply label set at the trailing edge. The caller's modifier
 * comes first and full width is chained after it. Taps go straight to onClick.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.privario.remoteassist.chat.R
import com.privario.sabretooth.ui.compose.util.textStyleChatBubble
import com.privario.sabretooth.ui.compose.util.textStyleChatBubbleReply
import com.privario.sabretooth.ui.compose.util.toPx

@Composable
fun NewMessageBubble(
    modifier: Modifier = Modifier,
    tipRelativePosition: Float,
    backgroundTipWidth: Dp,
    message: String,
    onClick: () -> Unit
) {
    // Half the tip width is used twice, as the shape's last argument and as extra bottom padding,
    // so the two stay in step; a 16.dp tip gives 8.dp.
    val halfBackgroundTipWidth = backgroundTipWidth / 2
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = R.color.message_bg_clinician)
    )
    // The Dp values are turned into pixels here because the shape takes pixel floats; the second
    // argument is a fixed 12.dp.
    val rectangle = TippedRoundedRectangle(
        tipRelativePosition,
        12.dp.toPx(),
        backgroundTipWidth.toPx(),
        halfBackgroundTipWidth.toPx()
    )
    // Bottom padding is 11.dp plus the half tip width, so a 16.dp tip gives 19.dp at the bottom
    // while the other sides stay fixed.
    val paddingValues = PaddingValues(
        start = 15.dp,
        top = 11.dp,
        end = 15.dp,
        bottom = 11.dp + halfBackgroundTipWidth,
    )
    Button(
        modifier = modifier.then(Modifier.fillMaxWidth()),
        onClick = onClick,
        shape = rectangle,
        colors = colors,
        contentPadding = paddingValues
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Long messages are cut to two lines with an ellipsis, so the bubble's height stays
            // bounded.
            Text(
                modifier = Modifier,
                text = message,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = textStyleChatBubble()
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Align(End) inside a Start-aligned Column moves only this label to the trailing edge.
            Text(
                modifier = Modifier.align(Alignment.End),
                text = stringResource(id = R.string.ral_chat_bubble_reply),
                style = textStyleChatBubbleReply()
            )
        }
    }
}
