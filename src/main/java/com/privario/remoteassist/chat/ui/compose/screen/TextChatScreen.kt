/*
 * Builds a text chat screen: a top bar, a RecyclerView message list hosted inside Compose, a
 * draggable picture-in-picture video tile drawn over the list, and a message input panel at the
 * bottom. TextChatScreen arranges the parts and passes the caller's data and callbacks down. The
 * tile's centre offsets and its touched flag are MutableStates owned by the caller, so the tile
 * keeps its position across recompositions. The list diffs each new message and footer list
 * against what its adapters already hold. A not-available dialog is shown on top whenever the
 * caller's dialog state asks for it.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.ui.adapter.TexChatMessagesDiffUtils
import com.privario.remoteassist.chat.ui.adapter.TextChatAdapter
import com.privario.remoteassist.chat.ui.adapter.TextChatFooterAdapter
import com.privario.remoteassist.chat.ui.adapter.TextChatFooterItem
import com.privario.remoteassist.chat.ui.adapter.TypeComparableDiffUtils
import com.privario.remoteassist.chat.ui.compose.isPortraitMode
import com.privario.remoteassist.chat.ui.compose.components.SubscriberView
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog
import com.privario.sabretooth.ui.compose.components.ButtonProperties
import com.privario.sabretooth.ui.compose.components.DialogView
import com.privario.sabretooth.ui.compose.util.chatOpenInFullBackground
import com.privario.sabretooth.ui.compose.util.textStyleChatAppBarTitle
import com.privario.sabretooth.ui.compose.util.textStyleEditText
import com.privario.sabretooth.ui.compose.util.toPx
import kotlin.math.roundToInt

/**
 * Single-button dialog whose OK button and dismiss request both call onOkayClicked, so the caller
 * must change the dialog state for it to go away.
 */
@Composable
fun ChatNotAvailableDialog(
    onOkayClicked: () -> Unit
) {
    DialogView(
        titleRes = null,
        descriptionRes = R.string.ral_chat_not_available_message,
        primaryButtonProperties = ButtonProperties(
            text = stringResource(id = R.string.ral_chat_not_available_message_dialog_okay_button),
            onClick = onOkayClicked
        ),
        secondaryButtonProperties = null,
        onDismissRequest = onOkayClicked
    )
}

/**
 * Bridges Compose state into a RecyclerView. The factory builds the view and adapters once, and
 * update runs on each recomposition. Each update computes both diffs against the adapters' current
 * lists and connection flag before assigning the new values, because DiffUtil needs the old
 * contents. A smooth scroll to the last message happens only when the message count changed and
 * the list is not empty. For example, going from 10 to 11 messages scrolls to index 10, while an
 * edit that keeps 11 messages does not scroll.
 */
@Composable
private fun MessagesList(
    isDataChannelConnected: Boolean,
    messages: List<MessengerDao.Message>,
    footerChatMessages: List<TextChatFooterItem>,
    messagesListListener: TextChatAdapter.Listener
) {
    // Both adapters and the listener are captured only here; update never reassigns the listener,
    // so a different listener passed later is not used.
    AndroidView(factory = { context ->
        val footerItemAdapter = TextChatFooterAdapter(context)
        val textChatAdapter = TextChatAdapter(
            context,
            listener = messagesListListener
        )
        RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply {
                // Filling from the bottom keeps a short conversation next to the input panel
                // rather than at the top.
                stackFromEnd = true
            }
            // Footer items follow the messages. Update finds both adapters by type with first,
            // which throws if either one is missing from the ConcatAdapter.
            adapter = ConcatAdapter(textChatAdapter, footerItemAdapter)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }, update = { recyclerView ->
        val concatAdapter = recyclerView.adapter as ConcatAdapter
        val textChatAdapter = concatAdapter.adapters.first { it is TextChatAdapter } as TextChatAdapter
        val footerChatAdapter = concatAdapter.adapters.first { it is TextChatFooterAdapter } as TextChatFooterAdapter
        val diffResult =
            DiffUtil.calculateDiff(
                TexChatMessagesDiffUtils(
                    oldItems = textChatAdapter.messages,
                    newItems = messages,
                    oldIsDataChannelConnected = textChatAdapter.isDataChannelConnected,
                    newIsDataChannelConnected = isDataChannelConnected
                )
            )
        val footerDiff =
            DiffUtil.calculateDiff(
                TypeComparableDiffUtils(
                    footerChatAdapter.footerItems,
                    footerChatMessages
                )
            )
        footerChatAdapter.footerItems = footerChatMessages
        footerDiff.dispatchUpdatesTo(footerChatAdapter)
        val isNotFirstDataLoading = textChatAdapter.messages.size != messages.size
        textChatAdapter.isDataChannelConnected = isDataChannelConnected
        textChatAdapter.messages = messages
        diffResult.dispatchUpdatesTo(textChatAdapter)
        if (isNotFirstDataLoading && messages.isNotEmpty()) {
            // Scroll to the newest message only when the number of messages has changed.
            recyclerView.smoothScrollToPosition(textChatAdapter.messages.size - 1)
        }
    })
}

/**
 * Draggable video tile sized as a fraction of the available width. offsetXState and offsetYState
 * hold the tile's centre in pixels. Until the first drag, the centre is pinned to the top-end
 * corner on every layout. After a drag, each layout clamps the centre so the tile stays at least
 * 5dp inside the parent.
 */
@Composable
fun PictureInPicture(
    videoState: ClinicianVideoState,
    sessionState: SessionState,
    animationDurationMillis: Int,
    offsetXState: MutableState<Float>,
    offsetYState: MutableState<Float>,
    isTouchedState: MutableState<Boolean>,
    subscriberVideoScale: VideoScaleStyle,
    onOpenInFull: () -> Unit
) {
    BoxWithConstraints {
        val elevation = dimensionResource(id = R.dimen.rounded_corner_container_elevation)

        // With a known size, height keeps the video's aspect ratio. For example, 1280x720 video at
        // maxWidth 400dp gives 400 * 720 / 1280 = 225dp. A missing first subscriber, or a zero
        // width or height, uses the fixed ratio instead.
        val displaySize = videoState.subscriberInfo
            .firstOrNull()
            ?.subscriberInformation
            ?.size

        // Falls back to a fixed aspect ratio when the video size is unknown
        val height = maxWidth *
            if (displaySize == null || displaySize.width == 0 || displaySize.height == 0)
                0.74647886f
            else
                displaySize.height.toFloat() / displaySize.width

        // Portrait video shrinks to 30% and everything else to 40%. For example, a 1280x720 video
        // at maxWidth 400dp gives a 160dp by 90dp tile.
        val percent = when {
            displaySize == null -> 0.4f
            isPortraitMode(displaySize) -> 0.3f
            else -> 0.4f
        }

        val modifierWidth = maxWidth * percent
        val modifierHeight = height * percent

        // Half sizes in pixels convert between the stored centre and the top-left corner that
        // offset needs.
        val halfViewWidth = modifierWidth.toPx().div(2)
        val halfViewHeight = modifierHeight.toPx().div(2)

        // Modifier.offset mirrors x in right-to-left layouts, so drag x is flipped to match and
        // the finger and tile move the same way.
        val layoutDirectionFactor = when (LocalLayoutDirection.current) {
            LayoutDirection.Ltr -> 1f
            LayoutDirection.Rtl -> -1f
        }

        Box(
            modifier = Modifier
                .size(width = modifierWidth, height = modifierHeight)
                .offset {
                    val margin = 5.dp
                    // startPadding and topPadding are the smallest centre coordinates that keep a
                    // 5dp margin from the start and top edges.
                    val startPadding = halfViewWidth + margin.toPx()
                    val topPadding = halfViewHeight + margin.toPx()

                    // These locals shadow the BoxWithConstraints bounds; their right-hand sides
                    // still read the outer constraints and give the largest allowed centre
                    // coordinates.
                    val maxWidth = maxWidth.toPx() - startPadding
                    val maxHeight = maxHeight.toPx() - topPadding

                    // Before any drag, the tile re-pins to the top-end corner on each layout, so
                    // it follows size changes such as rotation.
                    if (!isTouchedState.value) {
                        // Values are compared before writing so that an unchanged position does
                        // not cause a state write during placement.
                        if (offsetXState.value != maxWidth) {
                            offsetXState.value = maxWidth
                        }
                        if (offsetYState.value != topPadding) {
                            offsetYState.value = topPadding
                        }
                    }

                    // we want pictureInPicture to be contained within the allowed bounds
                    val newOffsetX =
                        offsetXState.value.coerceIn(
                            startPadding,
                            maxWidth
                        )

                    // The upper bound is raised to at least topPadding because coerceIn throws
                    // when its maximum is below its minimum.
                    val newOffsetY =
                        offsetYState.value.coerceIn(
                            topPadding,
                            maxHeight.coerceAtLeast(topPadding)
                        )

                    // The clamped values are written back so a later drag starts from the visible
                    // position rather than from an out-of-bounds value, for example after rotation
                    // shrinks maxWidth. If the parent is shorter than the box plus margins, the
                    // box keeps to the top margin.
                    if (offsetXState.value != newOffsetX || offsetYState.value != newOffsetY) {
                        offsetXState.value = newOffsetX
                        offsetYState.value = newOffsetY
                    }

                    // Converts centre to top-left. For example, a centre x of 300px with a half
                    // width of 80px places the tile at x 220px.
                    IntOffset(
                        (offsetXState.value - halfViewWidth).roundToInt(),
                        (offsetYState.value - halfViewHeight).roundToInt()
                    )
                }
                .shadow(
                    elevation = elevation,
                    shape = RoundedCornerShape(
                        dimensionResource(id = R.dimen.ral_publisher_preview_border_radius)
                    ),
                    clip = true
                )
                .pointerInput(Unit) {
                    // Changes are consumed so that enclosing scrollables do not also act on the
                    // drag. The stored centre may go out of bounds here; the next offset pass
                    // clamps it and writes it back.
                    detectDragGestures { change, dragAmount ->
                        change.consumeAllChanges()
                        offsetXState.value += dragAmount.x * layoutDirectionFactor
                        offsetYState.value += dragAmount.y
                        // Setting the flag stops the corner pinning for as long as the caller
                        // keeps it true.
                        if (!isTouchedState.value) {
                            // Drag has really started
                            isTouchedState.value = true
                        }
                    }
                }
        ) {
            // The video is laid out at full parent width and video height, then scaled by percent
            // around its centre. requiredSize centres the oversized content in the tile, so after
            // scaling it fills the tile exactly.
            SubscriberView(
                modifier = Modifier
                    .scale(percent)
                    .background(colorResource(id = R.color.black))
                    .requiredSize(this@BoxWithConstraints.maxWidth, height),
                previewMarginTop = 0.dp,
                rotationState = RotationDegree.NO,
                videoState = videoState,
                animationDurationMillis = animationDurationMillis,
                sessionState = sessionState,
                subscriberVideoScale = subscriberVideoScale
            )
            // Open-in-full button in the tile's bottom-end corner. TextChatScreen wires it to the
            // same callback as closing the chat.
            IconButton(
                onClick = onOpenInFull,
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.BottomEnd)
                    .size(36.dp)
                    .background(chatOpenInFullBackground, shape = CircleShape),
                content = { Icon(Icons.Outlined.OpenInFull, contentDescription = null, tint = Color.White) }
            )
        }
    }
}

/**
 * Stateless input row. The text comes in and every edit goes out through onMessageChanged. The
 * text field and the send button overlap in one Box; the field's end padding keeps text out from
 * under the button.
 */
@Composable
fun SendMessagePanel(
    modifier: Modifier = Modifier,
    typedMessage: String,
    isDataChannelConnected: Boolean,
    onSendMessage: () -> Unit,
    onMessageChanged: (String) -> Unit
) {
    val editDimensionHeight = dimensionResource(id = R.dimen.edit_message_min_dimension)
    // A corner radius of half the minimum height gives a pill shape at single-line height.
    val shape = RoundedCornerShape(editDimensionHeight / 2)
    // Sending needs a connected data channel and any text at all; a message of only spaces still
    // enables the button.
    val isSendButtonEnabled = typedMessage.isNotEmpty() && isDataChannelConnected

    // The caller's modifier comes first, so its padding sits outside the border.
    Box(
        modifier = modifier.then(
            Modifier
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.gray_dark),
                    shape = shape
                )
        )
    ) {
        // All indicator and background colours are transparent, so the outer rounded border is the
        // only outline.
        TextField(
            value = typedMessage,
            onValueChange = { onMessageChanged(it) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    min = editDimensionHeight,
                    max = dimensionResource(id = R.dimen.edit_message_dimension_height_max)
                )
                .defaultMinSize(minHeight = editDimensionHeight)
                .padding(end = dimensionResource(id = R.dimen.edit_message_text_padding_end)),
            textStyle = textStyleEditText(),
            placeholder = { Text(text = stringResource(id = R.string.text_chat_panel_message_type)) },
            keyboardOptions = KeyboardOptions(autoCorrect = false),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = colorResource(id = R.color.transparent),
                cursorColor = colorResource(id = R.color.dark_blue),
                focusedIndicatorColor = colorResource(id = R.color.transparent),
                unfocusedIndicatorColor = colorResource(id = R.color.transparent),
                disabledIndicatorColor = colorResource(id = R.color.transparent),
                errorIndicatorColor = colorResource(id = R.color.transparent),
            )
        )
        IconButton(
            onClick = { onSendMessage() },
            modifier = Modifier.align(Alignment.CenterEnd)
                .size(editDimensionHeight),
            enabled = isSendButtonEnabled
        ) {
            Icon(
                painterResource(id = R.drawable.ic_send_message),
                contentDescription = stringResource(id = R.string.send_message_description),
                tint = colorResource(
                    id = if (isSendButtonEnabled) {
                        R.color.dark_blue
                    } else {
                        R.color.gray_warm
                    }
                )
            )
        }
    }
}

/**
 * Lays out a weighted chat area above the input panel. Inside the chat area, a Box stacks the app
 * bar and message list, then the picture-in-picture tile over them. The not-available dialog is
 * composed only while the config's state is Shown with a ChatNotAvailableDialog value.
 */
@Composable
fun TextChatScreen(
    sessionState: SessionState,
    subscriberVideoScale: VideoScaleStyle,
    clinicianVideoState: ClinicianVideoState,
    clinicianName: String,
    isDataChannelConnected: Boolean,
    animationDurationMillis: Int,
    messages: List<MessengerDao.Message>,
    footerChatMessages: List<TextChatFooterItem>,
    messagesListListener: TextChatAdapter.Listener,
    typedMessage: String,
    onSendMessage: () -> Unit,
    onMessageChanged: (String) -> Unit,
    onCloseChat: () -> Unit,
    pictureInPictureOffsetXState: MutableState<Float>,
    pictureInPictureOffsetYState: MutableState<Float>,
    isPictureInPictureTouchedState: MutableState<Boolean>,
    chatUnavailableDialogConfig: ChatUnavailableDialogConfig
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(id = R.color.white))
    ) {
        Box(modifier = Modifier
            .weight(1f)
            .fillMaxWidth()) {
            // The safe cast gives null for any other dialog state, and the check below ignores any
            // other dialog type.
            val shownDialog = (chatUnavailableDialogConfig.dialogState as? TypedDialogState.Shown<RemoteAssistDialog>)?.value
            if (shownDialog is RemoteAssistDialog.ChatNotAvailableDialog) {
                ChatNotAvailableDialog(chatUnavailableDialogConfig.onOkayClicked)
            }
            Column {
                TopAppBar(
                    title = {
                        Text(
                            text = clinicianName,
                            style = textStyleChatAppBarTitle()
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onCloseChat) {
                            Icon(
                                imageVector = Icons.Rounded.ArrowBack,
                                contentDescription = null
                            )
                        }
                    },
                    backgroundColor = colorResource(id = R.color.white)
                )
                // The list takes the space left under the app bar inside the weighted area.
                MessagesList(
                    isDataChannelConnected,
                    messages,
                    footerChatMessages,
                    messagesListListener,
                )
            }
            // Composed after the Column, so it draws over the app bar and list. It measures
            // against the whole weighted area, so its default top-end spot sits 5dp below the top
            // of the app bar.
            PictureInPicture(
                videoState = clinicianVideoState,
                sessionState = sessionState,
                animationDurationMillis = animationDurationMillis,
                offsetXState = pictureInPictureOffsetXState,
                offsetYState = pictureInPictureOffsetYState,
                isTouchedState = isPictureInPictureTouchedState,
                subscriberVideoScale = subscriberVideoScale,
                onOpenInFull = onCloseChat
            )
        }
        // The panel sits outside the weighted Box, so the list and tile never cover it.
        SendMessagePanel(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(id = R.dimen.edit_message_horizontal_margin),
                    vertical = dimensionResource(id = R.dimen.edit_message_vertical_margin)
                ),
            typedMessage = typedMessage,
            isDataChannelConnected = isDataChannelConnected,
            onSendMessage = onSendMessage,
            onMessageChanged = onMessageChanged
        )
    }
}
