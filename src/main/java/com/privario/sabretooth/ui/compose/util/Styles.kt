/*
 * Holds the shared dimension constants and Compose text styles for the UI. Many builders read
 * colors through colorResource, so they are @Composable and must be called from composition.
 * Derived styles start from a private base style and change it through copy, so edits to a base
 * carry through to its variants. The shared text shadow turns dp offsets into pixels and caps its
 * blur radius at a fixed pixel limit.
 */
package com.privario.sabretooth.ui.compose.util

import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privario.sabretooth.ui.R
import kotlin.ranges.coerceAtMost

/***********************************************************************************************
 *** General style helper functions
 **********************************************************************************************/

val defaultHorizontalPadding = 20.dp
val contentVerticalPadding = 20.dp
val defaultVerticalSpacing = 24.dp
val permissionPaddingTop = 50.dp
val contentTextSize = 16.sp
val avControlButtonDimension = 54.dp
/**
 * The property's own JVM getter is already called getAvControlButtonDimension, so this function
 * needs a different JVM name or the two signatures would clash.
 */
@JvmName("avControlButtonDimensionOf") fun getAvControlButtonDimension() = avControlButtonDimension
val avControlPannelVerticalPadding = 30.dp

@Composable
fun getNoButtonElevation() =
    ButtonDefaults.elevation(0.dp, 0.dp, 0.dp)

/**
 * A unitless fraction, unlike the dp and sp values above; as a const it is inlined wherever it is
 * used.
 */
const val topRemoteAssistGuideline = 0.31f

@Composable
fun remoteAssistContentTextStyle() = TextStyle(
    color = colorResource(R.color.text_greyish_brown),
    fontSize = contentTextSize
)

@Composable
fun remoteAssistNotificationTextStyle() = TextStyle(
    color = colorResource(R.color.white),
    fontSize = contentTextSize
)

@Composable
fun remoteAssistTitleTextStyle() = TextStyle(
    color = colorResource(R.color.text_greyish_brown),
    fontSize = contentTextSize,
    fontWeight = FontWeight.Bold
)

@Composable
fun textStyleListTitle() = TextStyle(
    color = colorResource(R.color.white),
    fontSize = 18.sp,
    fontWeight = FontWeight.W600
)

@Composable
fun textStyleListContent() = TextStyle(
    color = colorResource(R.color.white),
    fontSize = 16.sp
)

@Composable
fun textStyleRalMidScreenText() = TextStyle(
    fontSize = 30.sp,
    fontWeight = FontWeight.Normal,
    color = colorResource(R.color.white)
)

/**
 * Holds the color and shadow shared by the large and small state-screen styles, which set only
 * size, weight and alignment on top of it.
 */
@Composable
private fun textStyleStateScreenBase() = TextStyle(
    color = colorResource(R.color.white),
    shadow = standardTextShadow()
)

/**
 * The centered variant copies this and changes only textAlign, so a size or weight change here
 * applies to both.
 */
@Composable
fun textStyleLarge() = textStyleStateScreenBase().copy(
    fontSize = 30.sp,
    fontWeight = FontWeight.W600,
    textAlign = TextAlign.Start
)

@Composable
fun textStyleLargeCentered() = textStyleLarge().copy(
    textAlign = TextAlign.Center
)

/**
 * Shares the base color and shadow with textStyleLarge and differs in size and weight; its
 * centered variant changes only textAlign.
 */
@Composable
fun textStyleSmall() = textStyleStateScreenBase().copy(
    fontSize = 18.sp,
    fontWeight = FontWeight.Normal,
    textAlign = TextAlign.Start
)

@Composable
fun textStyleSmallCentered() = textStyleSmall().copy(
    textAlign = TextAlign.Center
)

@Composable
fun textStyleClinicianMutedLabel() = TextStyle(
    color = colorResource(R.color.white),
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    letterSpacing = 0.58.sp,
    textAlign = TextAlign.Start
)

// region Chat Styles
fun textStyleChatAppBarTitle() = TextStyle(
    color = chatTitle,
    fontSize = 14.sp,
    fontWeight = FontWeight.W600,
    letterSpacing = 0.48.sp
)

@Composable
fun textStyleChatBubble() = TextStyle(
    color = chatBubbleMessage,
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    letterSpacing = 0.sp
)

@Composable
fun textStyleChatBubbleReply() = TextStyle(
    color = chatBubbleReply,
    fontSize = 12.sp,
    fontWeight = FontWeight.W600,
    letterSpacing = 0.41.sp
)

@Composable
fun textStyleChatNewMessagesCount() = TextStyle(
    color = colorResource(R.color.white),
    fontSize = 10.sp,
    fontWeight = FontWeight.Normal,
    textAlign = TextAlign.Center
)

@Composable
fun textStyleChatUnavailableMessage() = TextStyle(
    color = colorResource(id = R.color.gray_medium),
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    textAlign = TextAlign.Center
)

/**
 * Holds only size and weight; the text and hint styles each add their own resource color, so the
 * hint always matches the entered text in size.
 */
@Composable
private fun textStyleEditTextBase() = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
)

@Composable
fun textStyleEditText() = textStyleEditTextBase()
    .copy(
        color = colorResource(id = R.color.message_edit_text),
    )

@Composable
fun textStyleEditTextHint() = textStyleEditTextBase()
    .copy(
        color = colorResource(id = R.color.message_edit_text_hint),
    )

@Composable
fun textStyleControlLabel() = TextStyle(
    color = colorResource(id = R.color.white),
    fontSize = 12.sp,
    textAlign = TextAlign.Center
)
// endregion

@Composable
private fun standardTextShadow() = Shadow(
    color = colorResource(id = R.color.black_50),
    offset = Offset(0.0f, 2.dp.toPx()),
    blurRadius = 10.dp.toPx().coerceAtMost(RS_MAX_BLUR_RADIUS_PX)
)

/**
 * Pixel ceiling for the shadow blur radius: if 10.dp converts to 30 px on a dense screen,
 * coerceAtMost returns 25, while a 20 px result passes through unchanged.
 */
private const val RS_MAX_BLUR_RADIUS_PX = 25f
