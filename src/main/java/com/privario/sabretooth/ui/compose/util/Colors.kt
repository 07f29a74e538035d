package com.privario.sabretooth.ui.compose.util

import androidx.compose.ui.graphics.Color

// received message background color
// colors for the chat screen
val chatBubbleMessage = Color(0xff3b3938)

// sent reply message background color
val chatBubbleReply = Color(0xff027cb5)

// chat title text color
val chatTitle: Color = Color(0xff027db5)

/**
 * This tracks the sent reply colour, so changing that colour changes this button too.
 */
val chatNewMessageButtonBackground = chatBubbleReply

/**
 * Opaque red alpha, used for the unread count badge.
 */
val chatNewMessageBadge = Color(0xfff53333)

// open in full screen text view button background
val chatOpenInFullBackground: Color = Color(0xd9404042)

/**
 * Declared with full alpha, like the other opaque colours here.
 */
val clinicianMutedBackground = Color(0xff0a81fa)
