/*
 * Groups the app's composable text styles and button colours. Each is built from the current
 * MaterialTheme typography or the Material button defaults, with colours read from app colour
 * resources. Because they read the theme and resources, they are marked @Composable and can only
 * be called during composition.
 */
package com.privario.sabretooth.ui.compose

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.privario.sabretooth.R

object Style {
    object Text {

        @Composable
        fun h4(): TextStyle = MaterialTheme.typography.h4.copy(
            color = colorResource(R.color.text_title)
        )

        @Composable
        fun subtitle2(): TextStyle = MaterialTheme.typography.subtitle2.copy(
            color = colorResource(R.color.text_sub_title)
        )

        @Composable
        fun body2(): TextStyle = MaterialTheme.typography.body2.copy(
            color = colorResource(R.color.text_content)
        )

        /**
         * Unlike the styles above, this one sets no colour and only raises the font weight.
         */
        @Composable
        fun button(): TextStyle = MaterialTheme.typography.body1.copy(
            fontWeight = FontWeight.Medium,
        )
    }


    object ButtonColors {

        /**
         * Enabled and disabled states each get their own background and content colour resource.
         */
        @Composable
        fun cautionButton() = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.bg_btn_caution_enabled),
            contentColor = colorResource(R.color.text_btn_caution_enabled),
            disabledBackgroundColor = colorResource(R.color.bg_btn_caution_disabled),
            disabledContentColor = colorResource(R.color.text_btn_caution_disabled)
        )
    }
}
