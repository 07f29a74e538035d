/*
 * Keeps three stored, parameterless composable lambdas for the text chat screen: two icon slots
 * and one hint text for the message field. Each is built once as a field, so every caller reuses
 * the same instance instead of creating a new lambda.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.privario.remoteassist.chat.R
import com.privario.sabretooth.ui.compose.util.chatTitle
import com.privario.sabretooth.ui.compose.util.textStyleEditTextHint

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletonsTextChatScreenKt {
    /**
     * Expand-more icon tinted with chatTitle, and a null contentDescription marks it as decorative
     * for accessibility services.
     */
    @JvmField
    val `lambda-1`: @Composable (() -> Unit) = {
        val painter = painterResource(id = R.drawable.ral_expand_more_24)
        Icon(
            painter = painter,
            contentDescription = null,
            tint = chatTitle,
        )
    }

    /**
     * Open-in-full icon tinted with the white color resource and, like the first icon, given no
     * content description.
     */
    @JvmField
    val `lambda-2`: @Composable (() -> Unit) = {
        val painter = painterResource(id = R.drawable.ral_ic_open_in_full_24)
        Icon(
            painter = painter,
            contentDescription = null,
            tint = colorResource(id = R.color.white),
        )
    }

    /**
     * Hint text for the message field, reading edit_message_hint and styled by
     * textStyleEditTextHint.
     */
    @JvmField
    val `lambda-3`: @Composable (() -> Unit) = {
        Text(
            text = stringResource(id = R.string.edit_message_hint),
            style = textStyleEditTextHint(),
        )
    }
}
