/*
 * Builds the remote session UI as a FrameLayout with three stacked layers. The bottom layer is the
 * Compose call screen. Above it sits a Compose text chat overlay that slides in from below, and
 * the status notification RecyclerView is on top. Compose layers read the view model's streams as
 * state, while the notification list is driven by RxJava subscriptions held in disposables, which
 * are cleared in onDestroyView. Rotation changes run through updateViewRotation, whose
 * ValueAnimator moves the notification list's rotation, width, translation and paddings from their
 * current values to per-rotation targets. The screen is kept awake from onCreate until onDestroy.
 */
package com.privario.remoteassist.chat.ui.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.recyclerview.widget.DiffUtil
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.ui.adapter.StatusesAdapter
import com.privario.remoteassist.chat.ui.adapter.TypeComparableDiffUtils
import com.privario.remoteassist.chat.ui.compose.screen.ColorResource
import com.privario.remoteassist.chat.ui.compose.screen.RemoteSessionScreen
import com.privario.remoteassist.chat.ui.compose.screen.createRemoteAssistScreen
import com.privario.remoteassist.chat.ui.view.status.StatusMessagesLayoutManager
import com.privario.remoteassist.chat.ui.view.status.StatusNotificationItemDecoration
import com.privario.remoteassist.chat.ui.view.status.StatusNotificationsRecyclerView
import com.privario.remoteassist.chat.ui.view.status.StatusesItemAnimator
import com.privario.remoteassist.chat.viewmodel.RemoteSessionViewModel
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.ui.compose.util.subscribeAsSavableState
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.sabretoothViewModels
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.createContainer
import com.privario.sabretooth.util.dpToPx
import com.privario.sabretooth.util.getStatusBarHeight
import com.privario.sabretooth.util.setOnSystemWindowInsetTopChanged
import com.privario.sabretooth.util.toNullable
import io.reactivex.disposables.CompositeDisposable

class RemoteSessionFragment : BaseFragment() {

    /**
     * Latest top system-window inset. It starts as the status bar height and is updated by the
     * inset listener, and it is the top-padding target when the screen is not rotated.
     */
    private var screenInsetTop: Int = 0

    /**
     * The rotation animator last started by updateViewRotation. It is cancelled before a new one
     * replaces it and ended in onStop so the list settles on its final values.
     */
    private var animator: ValueAnimator? = null

    internal val viewModel: RemoteSessionViewModel by sabretoothViewModels()

    /**
     * This layout manager and the item animator below are shared by the recycler view and the
     * rotation animator, and updateTopPadding keeps their top padding equal.
     */
    private val statusesLayoutManager = StatusMessagesLayoutManager()
    private val statusItemAnimator = StatusesItemAnimator()

    /**
     * Read from resources on each access, so it needs the fragment attached. The same value times
     * the Compose animations, the item animator and the rotation animator.
     */
    internal val animationDuration: Int
        get() = resources.getInteger(R.integer.remote_assist_animation_duration_normal)

    /**
     * Id for the text chat ComposeView, saved in onSaveInstanceState so the recreated view gets
     * the same id.
     */
    private var textChatScreenViewId: Int = View.NO_ID

    internal val messagesListListener = RemoteSessionMessagesListener(this)

    /**
     * Fallback used whenever the clinician video stream holds Option.Empty.
     */
    private val defaultVideoState = ClinicianVideoState(0f, null, emptyList())

    /**
     * Holds the notification list subscriptions made in onCreateView. It is cleared, not disposed,
     * in onDestroyView, so it can take new subscriptions when the view is created again.
     */
    private val disposables = CompositeDisposable()

    /**
     * Dialog content holders, each built with this fragment, that RemoteSessionScreen calls to
     * draw the dialog matching the current dialog state.
     */
    private val keepWaitingContent = RemoteSessionKeepWaitingContent(this)
    private val cannotReachAtlasErrorContent = CannotReachAtlasErrorContent(this)
    private val sessionExitConfirmationContent = SessionExitConfirmationContent(this)
    private val clinicianHasLeftCallContent = ClinicianHasLeftCallContent(this)
    private val resendMessageConfirmationContent = ResendMessageConfirmationContent(this)
    private val callFailedDialogContent = CallFailedDialogContent(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned here in onCreate so the factory is set before onCreateView reads viewModel.
        providerFactory = getChatComponent().provideViewModelProviderFactory()

        // Paired with clearFlags in onDestroy, so the screen stays on for the whole fragment
        // lifetime, not only while the view exists.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // On first creation there is no saved state, so a fresh id is generated. After recreation
        // the saved id is reused.
        textChatScreenViewId = savedInstanceState?.getInt(STATE_TEXT_CHAT_VIEW_ID)
            ?: View.generateViewId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {

        val root: FrameLayout = createContainer()

        // Seed the inset with the status bar height until the first inset callback arrives.
        screenInsetTop = root.getStatusBarHeight()

        // When the top inset changes, the stored value and both paddings follow it. The layout
        // manager is also asked for simple animations on its next layout pass.
        root.setOnSystemWindowInsetTopChanged {
            screenInsetTop = it
            updateTopPadding(it)
            statusesLayoutManager.requestSimpleAnimationsInNextLayout()
        }

        // Back navigation ends the session with false, the same call the end-call button makes
        // through EndSessionFalseAction.
        onBackPressedHandler = {
            viewModel.endSession(false)
        }

        root.addView(
            createRemoteAssistScreen(
                backgroundRes = ColorResource(R.color.black),
                titleRes = null,
                navigationIcon = null,
                isFullScreenContent = true
            ) { statusBarHeight ->
                val microphoneState by remember {
                    // remember keeps one subscription across recompositions, and collectAsState
                    // shows the initial value until the stream emits.
                    viewModel.microphoneState.subscribeWhenStarted(viewLifecycleOwner)
                }.collectAsState(
                    initial = ControlState.ENABLED
                )
                val videoState by remember {
                    viewModel.recipientsVideoState.subscribeWhenStarted(viewLifecycleOwner)
                }.collectAsState(
                    initial = ControlState.ENABLED
                )
                val dialogState by remember {
                    viewModel.dialogStateObservable.subscribeWhenStarted(viewLifecycleOwner)
                }.collectAsState(
                    initial = TypedDialogState.Dismissed
                )
                // These streams are collected with the RxJava 2 subscribeAsState adapter, each
                // starting from the given initial value.
                val screenRotation by viewModel.screenRotation.subscribeAsState(
                    initial = RotationDegree.NO
                )
                val publisherState by viewModel.publisherState.subscribeAsState(
                    initial = PublisherState.Destroyed
                )
                val mainVideoState by viewModel.cliniciansMainVideoState.subscribeAsState(
                    initial = Option.Empty
                )
                val clinicianName by viewModel.clinicianName.subscribeAsState(
                    initial = null
                )
                val sessionState by viewModel.sessionState.subscribeAsState(
                    initial = SessionState.AwaitingCreation
                )
                val subscriberVideoScaleStyle by viewModel.subscriberVideoScaleStyle.subscribeAsState(
                    initial = viewModel.defaultSubscriberVideoScale
                )
                val lastNewMessage by viewModel.lastNewMessage.subscribeAsState(
                    initial = Option.Empty
                )
                val newMessagesCount by viewModel.newMessagesCount.subscribeAsSavableState(
                    initial = 0
                )

                // Option values are turned into nullables here. An empty clinician video state
                // falls back to defaultVideoState, and an empty last message becomes null.
                RemoteSessionScreen(
                    previewMarginTop = statusBarHeight,
                    microphoneState = microphoneState,
                    videoState = videoState,
                    sessionState = sessionState,
                    publisherState = publisherState,
                    clinicianVideoState = mainVideoState.toNullable() ?: defaultVideoState,
                    clinicianName = clinicianName,
                    rotationState = screenRotation,
                    animationDurationMillis = animationDuration,
                    lastNewMessage = lastNewMessage.toNullable(),
                    newMessagesCount = newMessagesCount,
                    dialogState = dialogState,
                    recipientWaitingDialogView = { keepWaitingContent(it) },
                    networkUnreachableDialog = { cannotReachAtlasErrorContent() },
                    sessionExitConfirmationDialog = { sessionExitConfirmationContent() },
                    clinicianHasLeftCallDialogView = { clinicianHasLeftCallContent(it) },
                    resendMessageConfirmationDialog = { resendMessageConfirmationContent(it) },
                    callFailedDialog = { callFailedDialogContent() },
                    onNotSeenMessageClicked = NotSeenMessageAction(this@RemoteSessionFragment),
                    onMicrophoneStateToggled = ToggleAudioEnabledAction(this@RemoteSessionFragment),
                    onVideoStateToggled = ToggleVideoEnabledAction(this@RemoteSessionFragment),
                    onRecipientPreviewClicked = CycleCameraAction(this@RemoteSessionFragment),
                    onToggleVideoScale = ToggleVideoScaleAction(this@RemoteSessionFragment),
                    subscriberVideoScale = subscriberVideoScaleStyle,
                    onChatClick = OpenTextChatAction(this@RemoteSessionFragment),
                    onEndCall = EndSessionFalseAction(this@RemoteSessionFragment)
                )
            }
        )

        // Added after the call screen, so the FrameLayout draws the chat overlay above it.
        root.addView(
            ComposeView(
                requireContext()
            ).apply {

                // Same id across recreation so the saved compose state is restored
                id = textChatScreenViewId

                // Lets this overlay apply system window insets to its content.
                fitsSystemWindows = true

                setContent {
                    val isChatWindowOpened by viewModel.isChatWindowOpened
                        .subscribeAsSavableState(
                            initial = false
                        )

                    // BoxWithConstraints supplies maxHeight, which is used as the y offset that
                    // puts the chat fully below the visible area.
                    BoxWithConstraints {
                        // The chat window slides in from below the screen and out again.
                        val belowScreen = IntOffset(x = 0, y = constraints.maxHeight)
                        // Entering combines a fade with a slide up from belowScreen, and exiting
                        // reverses it. Nothing is composed while isChatWindowOpened is false.
                        AnimatedVisibility(
                            visible = isChatWindowOpened,
                            enter = fadeIn() + slideIn(initialOffset = SlideInOffsetProvider(belowScreen)),
                            exit = fadeOut() + slideOut(targetOffset = SlideOutOffsetProvider(belowScreen))
                        ) {
                            // TextChatAnimatedContent gets its inputs as State objects and is then
                            // invoked with this, the AnimatedVisibilityScope of the enclosing
                            // AnimatedVisibility.
                            TextChatAnimatedContent(
                                defaultVideoState = defaultVideoState,
                                fragment = this@RemoteSessionFragment,
                                pictureInPictureOffsetX = rememberSaveable(init = PictureInPictureOffsetXState),
                                pictureInPictureOffsetY = rememberSaveable(init = PictureInPictureOffsetYState),
                                isPictureInPictureTouched = rememberSaveable(init = PictureInPictureTouchedState),
                                sessionState = viewModel.sessionState.subscribeAsState(SessionState.AwaitingCreation),
                                clinicianVideoState = viewModel.cliniciansTextChatVideoState.subscribeAsState(Option.Empty),
                                clinicianName = viewModel.clinicianName.subscribeAsState(
                                    stringResource(R.string.ral_chat_chat_with_your_clinician)
                                ),
                                isDataChannelConnected = viewModel.canSendTextMessages.subscribeAsState(false),
                                messages = viewModel.messages.subscribeAsState(emptyList()),
                                footerChatMessages = viewModel.footerChatMessages.subscribeAsState(emptyList()),
                                typedMessage = viewModel.typedMessage.subscribeAsState(""),
                                subscriberVideoScale = viewModel.subscriberVideoScaleStyle
                                    .subscribeAsState(viewModel.defaultSubscriberVideoScale),
                                dialogState = remember {
                                    viewModel.dialogStateObservable.subscribeWhenStarted(viewLifecycleOwner)
                                }.collectAsState(initial = TypedDialogState.Dismissed)
                            )(this)
                        }
                    }
                }
            }
        )

        // Added last, so status notifications are drawn above both Compose layers.
        StatusNotificationsRecyclerView(root.context).apply {

            // Dismissing a notification item is reported to the view model, which is expected to
            // emit a new list on statusNotifications.
            val adapter = StatusesAdapter {
                viewModel.notificationDismissed(it)
            }

            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            layoutManager = statusesLayoutManager

            // All four item animation durations match the rest of the screen's animations.
            with(statusItemAnimator) {
                addDuration = animationDuration.toLong()
                removeDuration = animationDuration.toLong()
                moveDuration = animationDuration.toLong()
                changeDuration = animationDuration.toLong()
            }

            itemAnimator = statusItemAnimator

            this.adapter = adapter

            addItemDecoration(
                StatusNotificationItemDecoration(
                    offset = context.dpToPx(
                        1f
                    ).toInt()
                )
            )

            // Last rotation received. The rotation subscription and the layout listener both
            // capture it, so a size change reapplies the current rotation.
            var screenRotation = RotationDegree.NO

            // Each rotation emission animates the notification list to the new orientation.
            disposables += viewModel
                .statusNotificationRotation
                .subscribe {
                    screenRotation = it
                    updateViewRotation(
                        animated = true,
                        container = root,
                        recyclerView = this,
                        rotationDegree = screenRotation
                    )
                }

            // Each new list is diffed against the adapter's current items. The items are swapped
            // before dispatching so the adapter reports changes against the new data. For example,
            // old [A, B] and new [B] dispatch a single removal at position 0.
            disposables += viewModel
                .statusNotifications
                .subscribe { newList ->
                    val oldList = adapter.items
                    val diff = DiffUtil.calculateDiff(
                        TypeComparableDiffUtils(oldList, newList)
                    )
                    adapter.items = newList
                    diff.dispatchUpdatesTo(adapter)
                }

            // Layout passes that keep the root's size are ignored. A size change alters the
            // container dimensions that the rotation targets depend on, so the current rotation is
            // re-applied at once without animating.
            root.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

                if (view.width == (oldRight - oldLeft) && view.height == (oldBottom - oldTop)) {
                    return@addOnLayoutChangeListener
                }

                updateViewRotation(
                    animated = false,
                    container = root,
                    recyclerView = this,
                    rotationDegree = screenRotation
                )
            }

            // Add the recycler view directly to the root container
            root.addView(
                this@apply
            )
        }

        return root
    }

    override fun onDestroy() {
        // Clears the flag set in onCreate.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Drops the rotation and notification subscriptions, which capture this view hierarchy.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The view model is told about pause and resume after the base class has handled each
        // lifecycle step.
        viewModel.viewPaused()
    }

    override fun onResume() {
        super.onResume()
        viewModel.viewResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the chat view id that onCreate reads back.
        outState.putInt(STATE_TEXT_CHAT_VIEW_ID, textChatScreenViewId)
    }

    override fun onStop() {
        super.onStop()
        // end() jumps a running rotation animation to its final values, so the list is not left
        // part-way when the fragment stops.
        animator?.end()
    }

    /**
     * Both objects get the same value so layout and item animations agree on the first item's
     * offset.
     */
    private fun updateTopPadding(newValue: Int) {
        statusesLayoutManager.firstItemPaddingTop = newValue
        statusItemAnimator.paddingTop = newValue
    }

    /**
     * Replaces any running rotation animation with one toward rotationDegree, either animated or
     * applied at once.
     */
    private fun updateViewRotation(
        animated: Boolean,
        container: ViewGroup,
        recyclerView: StatusNotificationsRecyclerView,
        rotationDegree: RotationDegree
    ) {
        // Cancelling leaves the list at its intermediate values. The new animator reads those as
        // its starting point, so an interrupted rotation continues smoothly.
        animator?.cancel()

        val animator = createMainVideoAnimator(container, recyclerView, rotationDegree)

        animator.start()

        // A zero width or height means the container has not been laid out yet, so there is
        // nothing meaningful to animate.
        val viewReadyForAnimation = container.width != 0 && container.height != 0

        // Jump straight to the final state when not animating or the container isn't laid out yet
        if (!animated || !viewReadyForAnimation) {
            // Ending right after start runs the update listener with the final fraction 0, which
            // applies the targets immediately.
            animator.end()
        }

        // Kept so the next call, or onStop, can stop it.
        this.animator = animator
    }

    /**
     * Interpolates backward. A fraction of 1 gives fromValue and 0 gives targetValue, for example
     * from 0 to target 90 at fraction 0.25 gives 90 + (0 - 90) * 0.25 = 67.5.
     */
    private fun calculateFractionValue(
        fromValue: Float,
        targetValue: Float,
        fraction: Float
    ): Float = targetValue + (fromValue - targetValue) * fraction

    /**
     * Same as the Float version but truncates toward zero, for example from 10 to target 0 at
     * fraction 0.55 gives 5.5, stored as 5.
     */
    private fun calculateFractionValue(
        fromValue: Int,
        targetValue: Int,
        fraction: Float
    ): Int = (targetValue + (fromValue - targetValue) * fraction).toInt()

    private fun createMainVideoAnimator(
        container: ViewGroup,
        recyclerView: StatusNotificationsRecyclerView,
        rotationDegree: RotationDegree
    ): ValueAnimator {

        // Starting values are captured now, so the animation begins wherever the list currently
        // is.
        val rotationTargetDegree = rotationDegree.degree
        val translationFrom = recyclerView.translationY
        val translationXFrom = recyclerView.translationX
        // These names are swapped on purpose: the unrotated list spans container.width, while a
        // list turned 90 degrees spans container.height.
        val viewHeightForRotation = container.width
        val viewWidthForRotation = container.height
        val recyclerViewWidth = recyclerView.width
        val rotationFrom = recyclerView.rotation

        // Rotation is about the top-left corner, and the translation targets below shift the
        // rotated list back inside the container.
        recyclerView.pivotY = 0f
        recyclerView.pivotX = 0f

        // In rotated layouts this is one sixth of the container height and becomes the vertical
        // item padding target, for example a height of 1800 gives 300.
        val notificationsContainerWidth = container.let {
            if (rotationDegree == RotationDegree.NO) {
                it.width
            } else {
                it.height * 1 / 6
            }
        }

        // Current paddings, read before animating, are the starting values for the padding
        // interpolation.
        val paddingInitial = statusesLayoutManager.itemPaddingVertical
        val topPaddingInitial = statusesLayoutManager.firstItemPaddingTop

        // Per-rotation end values. When unrotated, the list sits at the origin with full width
        // under the top inset. LEFT_90 shifts it down by the container height, and RIGHT_90 shifts
        // it right by the container width.
        val notificationsContainerAnimationTargets = when (rotationDegree) {
            RotationDegree.NO -> NotificationAnimationTargets(
                paddingTop = screenInsetTop,
                paddingVertical = 0,
                translationX = 0f,
                translationY = 0f,
                width = viewHeightForRotation
            )
            RotationDegree.LEFT_90 -> NotificationAnimationTargets(
                paddingTop = 0,
                paddingVertical = notificationsContainerWidth,
                translationX = 0f,
                translationY = viewWidthForRotation.toFloat(),
                width = viewWidthForRotation
            )
            RotationDegree.RIGHT_90 -> NotificationAnimationTargets(
                paddingTop = 0,
                paddingVertical = notificationsContainerWidth,
                translationX = viewHeightForRotation.toFloat(),
                translationY = 0f,
                width = viewWidthForRotation
            )
        }

        // Asks the layout manager for simple animations on its next layout, as the inset listener
        // also does.
        statusesLayoutManager.requestSimpleAnimationsInNextLayout()

        // Runs from 1 to 0 to match calculateFractionValue, so the first frame equals the captured
        // start values and the last equals the targets.
        val animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = animationDuration.toLong()

            addUpdateListener { updatedAnimation: ValueAnimator ->

                val fraction = updatedAnimation.animatedValue as Float

                recyclerView.rotation = calculateFractionValue(
                    rotationFrom,
                    rotationTargetDegree.toFloat(),
                    fraction
                )

                val newWidth = calculateFractionValue(
                    recyclerViewWidth,
                    notificationsContainerAnimationTargets.width,
                    fraction
                )

                // Setting layoutParams again, instead of only changing the width field, makes the
                // view request a new layout with the new width.
                val layoutParams = recyclerView.layoutParams

                with(layoutParams) {
                    width = newWidth
                }

                recyclerView.layoutParams = layoutParams

                recyclerView.translationX = calculateFractionValue(
                    translationXFrom,
                    notificationsContainerAnimationTargets.translationX,
                    fraction
                )

                recyclerView.translationY = calculateFractionValue(
                    translationFrom,
                    notificationsContainerAnimationTargets.translationY,
                    fraction
                )

                val newTopValue = calculateFractionValue(
                    topPaddingInitial,
                    notificationsContainerAnimationTargets.paddingTop,
                    fraction
                )

                // Updates the layout manager and item animator together.
                updateTopPadding(
                    newTopValue
                )

                val newValue = calculateFractionValue(
                    paddingInitial,
                    notificationsContainerAnimationTargets.paddingVertical,
                    fraction
                )

                // Sets the vertical item padding on the layout manager each frame.
                statusesLayoutManager.itemPaddingVertical = newValue
            }
        }

        return animator
    }

    /**
     * Final values of one rotation animation, one set for each RotationDegree.
     */
    private class NotificationAnimationTargets(
        val paddingTop: Int,
        val paddingVertical: Int,
        val translationX: Float,
        val translationY: Float,
        val width: Int
    )

    companion object {

        /**
         * Creates the fragment without arguments, since all its data comes from the view model.
         */
        fun newInstance(): RemoteSessionFragment = RemoteSessionFragment()

        /**
         * Bundle key for textChatScreenViewId.
         */
        private const val STATE_TEXT_CHAT_VIEW_ID = "TEXT_CHAT"
    }
}
