/*
 * Runs one OpenTok video call and reports its lifecycle to callers through BehaviorSubjects that
 * replay the latest session, publisher, subscriber, audio-level and remote-video values. The
 * publisher is made of a camera capturer, a renderer and a Publisher, is created lazily by
 * ensurePublisher and stays alive across a session while a preview runs. Callers start a preview
 * or a session. SDK callbacks then arrive through private inner listener classes, which forward to
 * open handler methods that update the subjects and the subscriber list. Connection errors
 * schedule a delayed session recreation on the main thread, and ending the session cancels it.
 */
package com.privario.remoteassist.chat.av

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.av.models.LocalVideoState
import com.privario.remoteassist.chat.av.models.RemoteVideoState
import com.privario.remoteassist.chat.av.renderer.TextureViewRenderer
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.addOnAttachedChanged
import com.privario.sabretooth.util.getAshaStreamingIsOn
import com.privario.sabretooth.util.removeFromParent
import com.opentok.android.AudioDeviceManager
import com.opentok.android.BaseAudioDevice
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.OpentokError.ErrorCode
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Stream.StreamVideoType
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * TokBox Video Session Manager
 */
@Suppress("TooManyFunctions")
internal open class TokBoxVideoSessionManager(
    private val context: Context,
    private val configurationProvider: SessionConfigurationProvider
) : VideoSessionManager {
    /**
     * Holds the publisher, its capturer and its renderer. It is null until ensurePublisher stores
     * a new one and is reset by destroyPublisherInternal. The capturer and publisher getters read
     * from it, so the microphone and video setters only store their value while it is null.
     */
    private var publisherInfo: Triple<Publisher, CameraXVideoCapturer, TextureViewRenderer>? = null

    /**
     * The session is kept with the credentials it was built from, so a session error can rebuild
     * it with the same credentials. It is null outside a session.
     */
    private var sessionInfo: Pair<Session, VideoSessionCredentials>? = null

    /**
     * True from startSessionPreview until stopSessionPreview. endSession reads it to decide
     * whether the publisher survives the session.
     */
    private var isPreviewStarted: Boolean = false

    /**
     * Holds the pending restart task, if any. Both restartSession and destroySessionInternal clear
     * it, and clearing cancels a task that has not run yet.
     */
    private val recreateSessionDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Remembered so that renderers created later can be given the last chosen style through
     * setVideoScale.
     */
    private var publisherScaleType: VideoScaleStyle = VideoScaleStyle.FIT

    private var subscriberScaleType: VideoScaleStyle = VideoScaleStyle.FILL

    /**
     * Applied to every new capturer and renderer in createPublisher, and reset to NO by
     * endSession.
     */
    private var cameraRotation: RotationDegree = RotationDegree.NO

    /**
     * Only setSubscribers assigns this list, and it always replaces the whole list, so each change
     * is republished to observers.
     */
    private var subscribers: List<TokboxSubscriberState> = listOf()

    /**
     * Each subject starts with a value: the session is Ended, the publisher is Destroyed and the
     * subscriber list is empty.
     */
    private val sessionState: BehaviorSubject<SessionState> = BehaviorSubject.createDefault(SessionState.Ended)
    private val publisherState: BehaviorSubject<PublisherState> = BehaviorSubject.createDefault(PublisherState.Destroyed)
    private val subscriberState: BehaviorSubject<List<SubscriberInfo>> = BehaviorSubject.createDefault(emptyList())

    /**
     * The handler runs after every assignment, so publishVideoState reads the new quality. WEAK
     * always emits On(WEAK) and POOR always emits Off(POOR). STRONG emits On(STRONG) only when the
     * previous value was WEAK or POOR. For example, null followed by STRONG emits nothing, while
     * POOR followed by STRONG emits On(STRONG).
     */
    private var videoQualityState: VideoQuality? by Delegates.observable<VideoQuality?>(null) { _, oldValue, newValue ->
        when (newValue) {
            VideoQuality.STRONG -> when (oldValue) {
                VideoQuality.WEAK,
                VideoQuality.POOR -> publishVideoState(true)
                else -> Unit
            }
            VideoQuality.WEAK -> publishVideoState(true)
            VideoQuality.POOR -> publishVideoState(false)
            else -> Unit
        }
    }

    /**
     * Seeded with 0f so that audioLevels has a value before any subscriber reports a level.
     */
    private val audioLevelBehaviourSubject: BehaviorSubject<Float> = BehaviorSubject.createDefault(0f)

    /**
     * Created with no default, so remoteVideoState stays null until the first publishVideoState
     * call or the first subscriber cleanup.
     */
    private val remoteVideoStateBehaviourSubject: BehaviorSubject<RemoteVideoState> = BehaviorSubject.create()

    /**
     * The value is kept even when there is no publisher, and createPublisher reads it, so a
     * publisher built later starts with this audio setting.
     */
    override var isMicrophoneOn: Boolean = true
        set(value) {
            field = value
            publisher?.publishAudio = value
        }

    /**
     * ON enables both camera capture and video publishing, while OFF and DEACTIVATED disable both.
     * The setter is synchronized, so concurrent writers apply these steps one at a time.
     */
    override var localVideoState: LocalVideoState = LocalVideoState.ON
        @Synchronized
        set(value) {
            field = value
            val videoEnabled = isVideoEnabled(value)
            capturer?.isEnabled = videoEnabled
            publisher?.publishVideo = videoEnabled
        }

    override val sessionStateObservable: Observable<SessionState> = sessionState
    override val publisherStateObservable: Observable<PublisherState> = publisherState
    override val subscriberStateObservable: Observable<List<SubscriberInfo>> = subscriberState
    /**
     * This is the most recent level reported by any subscriber, because every subscriber shares
     * the handler that feeds this subject.
     */
    override val audioLevels: Float
        get() = audioLevelBehaviourSubject.value!!
    override val audioLevelsObservable: Observable<Float> = audioLevelBehaviourSubject
    override val defaultSubscriberVideoScale: VideoScaleStyle
        get() = subscriberScaleType
    override val remoteVideoState: RemoteVideoState?
        get() = remoteVideoStateBehaviourSubject.value

    override val remoteVideoStateObservable: Observable<RemoteVideoState> = remoteVideoStateBehaviourSubject

    /**
     * When a session object exists, or the current state reports hasSessionActivated, the
     * publisher is left for the session to use. Otherwise the publisher is destroyed and Destroyed
     * is emitted.
     */
    override fun stopSessionPreview() {
        val sessionCreated = session != null || sessionState.value!!.hasSessionActivated
        SLog.i("Session preview stopped. Session created: %s", sessionCreated)
        if (!sessionCreated) {
            destroyPublisherInternal()
        }

        isPreviewStarted = false
    }

    /**
     * The order of steps matters here. If a previous session is still open and no preview runs,
     * endSession destroys the publisher that was just ensured and emits Ended before Created. In
     * that case onSessionConnected creates a new publisher later.
     */
    override fun startSession(
        credentials: VideoSessionCredentials,
        localVideoState: LocalVideoState,
        audioEnabled: Boolean
    ) {
        SLog.i("Session started")
        ensurePublisher()

        if (sessionInfo != null) {
            SLog.w("Previous session was not ended")
            endSession()
        }

        sessionInfo = createSession(credentials)
        sessionState.onNext(SessionState.Created)

        // These are applied after the session is created, so they override the defaults that the
        // endSession call above may have restored.
        isMicrophoneOn = audioEnabled
        this.localVideoState = localVideoState
    }

    /**
     * The session is torn down first, which unpublishes the publisher and clears subscribers,
     * before the publisher itself is kept or destroyed. Ended is emitted only after all of this
     * teardown.
     */
    override fun endSession() {
        destroySessionInternal()
        cameraRotation = RotationDegree.NO

        if (isPreviewStarted) {
            // the preview still uses the publisher, so keep it and only reset the callback
            resetPublisherCallback()
        } else {
            destroyPublisherInternal()
            isMicrophoneOn = true
            localVideoState = LocalVideoState.ON
        }

        sessionState.onNext(SessionState.Ended)
    }

    /**
     * Only the capturer is updated here. The renderer receives the rotation through the capturer's
     * onRotationApplied callback, which createPublisher sets up.
     */
    override fun changeRotation(rotation: RotationDegree) {
        cameraRotation = rotation
        capturer?.rotation = rotation
        SLog.i("Capturer rotation changed to %s", rotation)
    }

    /**
     * This does nothing while a session exists. Otherwise it starts the preview so that a
     * publisher exists, then emits AwaitingCreation. Repeated calls emit it again.
     */
    override fun awaitSessionCreation() {
        if (sessionInfo == null) {
            SLog.i("Awaiting session creation")
            startSessionPreview()
            sessionState.onNext(SessionState.AwaitingCreation)
        }
    }

    override fun cycleCamera() {
        publisher?.cycleCamera()
    }

    /**
     * The style is stored first so that renderers created later use it, and then it is applied to
     * the current renderers. For PUBLISHER the sequence is empty when there is no publisher. For
     * SUBSCRIBER it covers every subscriber's renderer.
     */
    override fun setVideoScale(role: SessionRole, scaleStyle: VideoScaleStyle) {
        val renderers: Sequence<BaseVideoRenderer> = when (role) {
            SessionRole.PUBLISHER -> {
                publisherScaleType = scaleStyle
                sequenceOf<BaseVideoRenderer?>(publisher?.renderer).filterNotNull()
            }
            SessionRole.SUBSCRIBER -> {
                subscriberScaleType = scaleStyle
                subscribers.asSequence().map { it.subscriber.renderer }
            }
        }

        renderers.forEach { it.setStyle("STYLE_VIDEO_SCALE", scaleStyle.toTokBoxScaleType()) }
    }

    /**
     * Setting the flag makes endSession keep this publisher, and makes stopSessionPreview the step
     * that releases it.
     */
    override fun startSessionPreview() {
        isPreviewStarted = true
        ensurePublisher()
        SLog.i("Session preview started")
    }

    /**
     * Does nothing when there is no session.
     */
    override fun pauseSession() {
        session?.let { session ->
            session.onPause()
            SLog.d("Session paused: sessionId: %s", session.sessionId)
        }
    }

    override fun resumeSession() {
        session?.let { session ->
            session.onResume()
            SLog.d("Session resumed: sessionId: %s", session.sessionId)
        }
    }

    /**
     * Posts the rebuild to the main thread after delayMillis. When the task runs, it ensures a
     * publisher, destroys any current session (which unpublishes and drops all subscribers),
     * connects a new session with the given credentials and emits Recreated.
     */
    private fun restartSession(credentials: VideoSessionCredentials, delayMillis: Long) {
        // We need to first clear any pending restart, because restartSession() could be called twice.
        recreateSessionDisposable.clear()
        val disposable = AndroidSchedulers.mainThread().scheduleDirect(
            {
                SLog.i("Session recreated")
                // Ensure publisher is available
                ensurePublisher()
                if (sessionInfo != null) {
                    destroySessionInternal()
                }
                sessionInfo = createSession(credentials)
                sessionState.onNext(SessionState.Recreated)
            },
            delayMillis,
            TimeUnit.MILLISECONDS
        )

        // Storing the task lets endSession, through destroySessionInternal, cancel a rebuild that
        // has not run yet.
        recreateSessionDisposable += disposable
    }

    /**
     * Builds the capturer with the current rotation and video setting, the renderer with the
     * current rotation, and a Publisher with audio and video tracks that uses both. It then emits
     * Created with the renderer view. It does not store the result; ensurePublisher does that.
     */
    @VisibleForTesting
    internal open fun createPublisher(): Triple<Publisher, CameraXVideoCapturer, TextureViewRenderer> {
        val capturer = CameraXVideoCapturer(context).apply {
            rotation = cameraRotation
            isEnabled = isVideoEnabled(localVideoState)
        }
        val renderer = TextureViewRenderer(context).apply {
            screenRotation = cameraRotation
        }
        val publisher = Publisher.Builder(context)
            .videoTrack(true)
            .audioTrack(true)
            .capturer(capturer)
            .renderer(renderer)
            .build()
            .apply {
                publishVideo = localVideoState.showVideo
                publishAudio = isMicrophoneOn
                setPublisherVideoType(PublisherKit.PublisherKitVideoType.PublisherKitVideoTypeScreen)

                setPublisherListener(DefaultPublisherListener())
            }

        // After the capturer applies a rotation, it reports the rotation and the camera facing,
        // and the renderer copies both so that the local preview matches.
        capturer.onRotationApplied = { rotation, isFrontCamera ->
            renderer.screenRotation = rotation
            renderer.isFrontCamera = isFrontCamera
        }

        val info = Triple(publisher, capturer, renderer)
        val renderInfo = createPublisherInfo(publisher)

        publisherState.onNext(PublisherState.Created(renderInfo))
        setVideoScale(SessionRole.PUBLISHER, publisherScaleType)

        return info
    }

    /**
     * Wraps the renderer's view. Both the Created and StreamDestroyed publisher states carry this
     * wrapper.
     */
    private fun createPublisherInfo(publisher: PublisherKit) =
        PublisherInformation(publisher.renderer.view)

    /**
     * The session uses texture views and returns paired with its credentials. The session listener
     * is set before connect, so the result of the connection reaches onSessionConnected or
     * onSessionError.
     */
    @VisibleForTesting
    internal open fun createSession(credentials: VideoSessionCredentials): Pair<Session, VideoSessionCredentials> {
        val session = Session.Builder(context, credentials.apiKey, credentials.sessionId)
            .sessionOptions(object : Session.SessionOptions() {
                override fun useTextureViews(): Boolean = true
            })
            .build()
            .apply {
                setSessionListener(DefaultSessionListener())
                connect(credentials.clientToken)
                setStreamPropertiesListener(DefaultStreamPropertiesListener())
            }

        return session to credentials
    }

    /**
     * Does nothing without a session. The listeners are detached first, so the disconnect at the
     * end no longer reaches this manager's session handlers. Then the publisher is unpublished and
     * subscribers are cleaned, which emits an empty list and a remote Off state.
     */
    @VisibleForTesting
    internal open fun destroySession() {
        session?.let { session ->
            session.setSessionListener(null)
            session.setStreamPropertiesListener(null)

            publisher?.let { publisher ->
                session.unpublish(publisher)
            }

            cleanSubscribersInternal()

            session.disconnect()
            SLog.i("Session ended.")
        }
    }

    /**
     * Also cancels any pending restart, and nulls sessionInfo so that the session and credentials
     * getters return null afterwards.
     */
    private fun destroySessionInternal() {
        recreateSessionDisposable.clear()
        destroySession()
        sessionInfo = null
    }

    /**
     * Tears down the publisher, forgets it so the next ensurePublisher builds a new one, and emits
     * Destroyed.
     */
    private fun destroyPublisherInternal() {
        destroyPublisher()
        publisherInfo = null
        publisherState.onNext(PublisherState.Destroyed)
    }

    /**
     * The publisher may have been destroyed since the session started, for example by endSession
     * inside startSession, so it is ensured again before being published.
     */
    @VisibleForTesting
    internal open fun onSessionConnected(connectedSession: Session) {
        ensurePublisher()
        session?.publish(publisher)
        sessionState.onNext(SessionState.Connected)
        setVideoScale(SessionRole.PUBLISHER, publisherScaleType)
    }

    internal open fun onSessionDisconnected(session: Session) {
        SLog.i("Session disconnected: sessionId: %s", session.sessionId)
        sessionState.onNext(SessionState.Disconnected)
    }

    internal open fun onSessionError(credentials: VideoSessionCredentials, error: OpentokError) {
        logError("Session error.", error)

        // Connection-type errors schedule a recreate after RECREATE_SESSION_DELAY_MILLIS (1000 ms)
        // with the same credentials and report Disconnected. The recreate is scheduled first, so an
        // observer that ends the session on Disconnected also cancels it. Every other error ends in
        // Error with no retry.
        if (error.errorCode in CONNECTION_ERRORS) {
            restartSession(credentials, RECREATE_SESSION_DELAY_MILLIS)
            sessionState.onNext(SessionState.Disconnected)
        } else {
            sessionState.onNext(SessionState.Error)
        }
    }

    /**
     * Emits StreamDropped and then removes every subscriber entry whose stream id matches the
     * dropped stream.
     */
    internal open fun onSessionStreamDropped(session: Session, stream: Stream) {
        SLog.i(
            "Session stream dropped: sessionId: %s, stream id: %s",
            session.sessionId,
            stream.streamId
        )
        sessionState.onNext(SessionState.StreamDropped)
        whenStreamDropped(stream)
    }

    /**
     * Subscribes to the new stream and then reports the remote video as on or off. For example, a
     * stream with video and a null quality gives On(null), while the same stream with POOR quality
     * gives Off(POOR).
     */
    internal open fun onSessionStreamReceived(session: Session, stream: Stream) {
        SLog.i(
            "Session stream received: sessionId: %s, stream id: %s",
            session.sessionId,
            stream.streamId
        )
        sessionState.onNext(SessionState.StreamReceived)
        whenStreamReceived(stream)
        publishVideoState(stream.hasVideo())
    }

    @VisibleForTesting
    internal open fun onStreamPropertiesStreamHasAudioChanged(session: Session, stream: Stream, hasAudio: Boolean) {
        // NO-OP
    }

    @VisibleForTesting
    internal open fun onStreamPropertiesStreamHasVideoChanged(session: Session, stream: Stream, hasVideo: Boolean) {
        // NO-OP
    }

    /**
     * When an entry exists for the stream, it is replaced with a copy holding the same subscriber
     * and state. This republishes the list, so observers read the renderer's new frame size, and
     * it also sorts the list by stream id.
     */
    @VisibleForTesting
    internal open fun onStreamPropertiesStreamVideoDimensionsChanged(session: Session, stream: Stream, width: Int, height: Int) {
        val streamId = stream.streamId
        SLog.i(
            "Stream video dimensions changed: stream id: %s, width: %s, height: %s",
            streamId,
            width,
            height
        )

        if (subscribers.any { it.subscriber.stream.streamId == streamId }) {
            updateSubscriber(streamId) { TokboxSubscriberState(it.subscriber, it.state) }
        }
    }

    @VisibleForTesting
    internal open fun onStreamPropertiesStreamVideoTypeChanged(session: Session, stream: Stream, videoType: StreamVideoType) {
        // NO-OP
    }

    internal open fun onPublisherError(publisherKit: PublisherKit, error: OpentokError) {
        logError("Publisher stream error.", error)
        publisherState.onNext(PublisherState.Error)
    }

    /**
     * Switches the SDK audio output to the handset only when both getAshaStreamingIsOn(context)
     * and the provider flag are true. Otherwise the output is left unchanged.
     */
    internal open fun onPublisherStreamCreated(publisher: PublisherKit, stream: Stream) {
        SLog.i(
            "Publisher stream created. Own stream stream id: %s",
            stream.streamId
        )
        if (getAshaStreamingIsOn(context) && configurationProvider.isAshaStreamingEnabledDuringRal) {
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset)
        }
    }

    /**
     * Reads the manager's current publisher rather than the publisherKit argument, so this handler
     * needs publisherInfo to be set.
     */
    internal open fun onPublisherStreamDestroyed(publisherKit: PublisherKit, stream: Stream) {
        SLog.i(
            "Publisher stream destroyed. Own stream id: %s",
            stream.streamId
        )
        publisherState.onNext(PublisherState.StreamDestroyed(createPublisherInfo(publisher!!)))
    }

    /**
     * Marks the entry for this subscriber's stream as Error. Nothing changes if no entry has that
     * stream id.
     */
    internal open fun onSubscriberError(
        thisSubscriber: Subscriber,
        subscriber: SubscriberKit,
        error: OpentokError
    ) {
        logError("Subscriber error", error)
        updateSubscriberState(thisSubscriber, SubscriberState.Error)
    }

    internal open fun onSubscriberConnected(thisSubscriber: Subscriber, subscriber: SubscriberKit) {
        SLog.i("Subscriber connected. Stream id: %s", subscriber.stream.streamId)
        updateSubscriberState(thisSubscriber, SubscriberState.Connected)
    }

    internal open fun onSubscriberDisconnected(thisSubscriber: Subscriber, subscriber: SubscriberKit) {
        SLog.i("Subscriber disconnected. Stream id: %s", subscriber.stream.streamId)
        updateSubscriberState(thisSubscriber, SubscriberState.Disconnected)
    }

    /**
     * Republishes the subscriber list so that each entry's hasAudio flag is read again from its
     * stream.
     */
    internal open fun onStreamAudioDisabled(subscriber: SubscriberKit?) {
        postSubscribersState()
    }

    internal open fun onStreamAudioEnabled(subscriber: SubscriberKit?) {
        postSubscribersState()
    }

    @Suppress("EmptyFunctionBlock")
    internal open fun onStreamReconnected(subscriber: SubscriberKit?) {
        // NO-OP
    }

    @Suppress("EmptyFunctionBlock")
    internal open fun onStreamDisconnected(subscriber: SubscriberKit?) {
        // NO-OP
    }

    /**
     * Always emits On(WEAK), including when WEAK is assigned again.
     */
    @VisibleForTesting
    internal open fun onVideoVideoDisableWarning(subscriber: SubscriberKit?) {
        videoQualityState = VideoQuality.WEAK
    }

    /**
     * Emits On(STRONG) only when the previous quality was WEAK or POOR.
     */
    @VisibleForTesting
    internal open fun onVideoVideoDisableWarningLifted(subscriber: SubscriberKit?) {
        videoQualityState = VideoQuality.STRONG
    }

    /**
     * For the "quality" reason, quality becomes POOR and Off(POOR) is emitted. For "publishVideo",
     * Off is emitted with the current quality unchanged. Any other reason is ignored.
     */
    @VisibleForTesting
    internal open fun onVideoVideoDisabled(subscriber: SubscriberKit?, reason: String?) {
        when (reason) {
            "quality" -> videoQualityState = VideoQuality.POOR
            "publishVideo" -> publishVideoState(false)
        }
    }

    /**
     * For the "quality" reason, quality becomes STRONG, and On(STRONG) is emitted only when
     * recovering from WEAK or POOR. For "publishVideo", On(quality) is emitted, unless the quality
     * is still POOR, in which case Off(POOR) is emitted.
     */
    @VisibleForTesting
    internal open fun onVideoVideoEnabled(subscriber: SubscriberKit?, reason: String?) {
        when (reason) {
            "quality" -> videoQualityState = VideoQuality.STRONG
            "publishVideo" -> publishVideoState(true)
        }
    }

    @Suppress("EmptyFunctionBlock")
    @VisibleForTesting
    internal open fun onVideoVideoDataReceived(subscriberKit: SubscriberKit?) {
        // NO-OP
    }

    /**
     * All subscribers share this handler, so the latest report from any of them replaces the
     * stored level.
     */
    @VisibleForTesting
    internal open fun onAudioAudioLevelUpdated(subscriber: SubscriberKit?, newLevel: Float) {
        audioLevelBehaviourSubject.onNext(newLevel)
    }

    private fun isVideoEnabled(state: LocalVideoState) = when (state) {
        LocalVideoState.ON -> true
        LocalVideoState.OFF,
        LocalVideoState.DEACTIVATED -> false
    }

    /**
     * Only detaches the listener, so the publisher keeps running for the preview. Nothing in this
     * class sets a listener on the same publisher again, so its errors and stream events stop
     * reaching the handlers until a new publisher is created.
     */
    internal open fun resetPublisherCallback() {
        publisher?.setPublisherListener(null)
    }

    /**
     * The listener is cleared before unpublishing, so the unpublish does not reach
     * onPublisherStreamDestroyed. The publisher is then stopped and its view detached.
     * publisherInfo is left unchanged here; destroyPublisherInternal clears it.
     */
    internal open fun destroyPublisher() {
        publisher?.let { publisher ->
            publisher.setPublisherListener(null)
            publisher.session?.unpublish(publisher)

            publisher.onStop()
            publisher.view.removeFromParent()
        }
    }

    /**
     * Removes every entry for the dropped stream and republishes the list. It neither unsubscribes
     * nor detaches the view here.
     */
    @VisibleForTesting
    internal open fun whenStreamDropped(stream: Stream) {
        setSubscribers(subscribers.filterNot { it.subscriber.stream.streamId == stream.streamId })
    }

    /**
     * Each subscriber gets its own TextureViewRenderer, which postSubscribersState later relies on
     * when it casts the renderer. The entry is added with the Created state even when no session
     * exists, because the subscribe call does nothing without a session.
     */
    @VisibleForTesting
    internal open fun whenStreamReceived(stream: Stream) {
        val subscriber = Subscriber.Builder(context, stream)
        val subscriberRenderer = TextureViewRenderer(context)
        val disposable = CompositeDisposable()

        // Keeps following frame size changes while the renderer belongs to a subscriber whose stream has video,
        // otherwise detaches the renderer view and stops following
        fun removeViewParentIfNeeded() {
            // Posted to the main thread, so the check sees the subscriber list after the current
            // work finishes. For example, when a stream drops, its entry is removed; when an
            // observer then detaches the view, this check finds no entry, so it detaches the view,
            // republishes the list and disposes the frame-size tracking.
            AndroidSchedulers.mainThread().scheduleDirect {
                val isVideoOff = subscribers.any {
                    it.subscriber.view == subscriberRenderer.view && !it.subscriber.stream.hasVideo()
                }
                // Each attach of a live view adds one more frame-size subscription to the
                // composite. Once the composite is disposed, anything added later is disposed
                // immediately, so tracking does not resume.
                if (!isVideoOff && subscribers.any { it.subscriber.view == subscriberRenderer.view }) {
                    disposable += subscriberRenderer.frameSizeObservable
                        .observeOnMain()
                        .subscribe { postSubscribersState() }
                } else {
                    subscriberRenderer.view.removeFromParent()
                    postSubscribersState()
                    disposable.dispose()
                }
            }
        }

        subscriberRenderer.view.addOnAttachedChanged(
            onDetached = { removeViewParentIfNeeded() },
            onAttached = { removeViewParentIfNeeded() }
        )

        val built = subscriber.renderer(subscriberRenderer).build()
        // The listener keeps only a weak reference to the built subscriber.
        built.setSubscriberListener(DefaultSubscriberListener(built))
        built.setStreamListener(DefaultStreamListener())

        session?.subscribe(built)

        val subscriberState = TokboxSubscriberState(built, SubscriberState.Created)
        setSubscribers(subscribers + subscriberState)

        // Every time a stream arrives, all subscribers, including the existing ones, get new video
        // and audio-level listener instances.
        subscribers.forEach {
            it.subscriber.setVideoListener(DefaultVideoListener())
            it.subscriber.setAudioLevelListener(DefaultAudioLevelListener())
        }

        setVideoScale(SessionRole.SUBSCRIBER, subscriberScaleType)
    }

    /**
     * Unsubscribes and detaches every subscriber, emits an empty list and reports the remote video
     * as Off with a null quality. videoQualityState itself is not reset.
     */
    private fun cleanSubscribersInternal() {
        cleanSubscribers()
        setSubscribers(listOf())
        remoteVideoStateBehaviourSubject.onNext(
            RemoteVideoState.Off(quality = null)
        )
    }

    /**
     * The video and audio-level listeners are removed before unsubscribing, so no further quality
     * or level callbacks arrive from these subscribers. The list itself is left unchanged.
     */
    private fun cleanSubscribers() {
        val session = session
        subscribers.forEach {
            val subscriber = it.subscriber

            subscriber.setVideoListener(null)
            subscriber.setAudioLevelListener(null)

            session?.unsubscribe(subscriber)
            subscriber.view.removeFromParent()
        }
    }

    /**
     * Emits On only when hasVideo is true and the quality is not POOR; the quality is passed
     * through even when it is null. For example, (true, WEAK) gives On(WEAK), (true, POOR) gives
     * Off(POOR) and (false, STRONG) gives Off(STRONG).
     */
    private fun publishVideoState(hasVideo: Boolean) {
        val quality = videoQualityState

        remoteVideoStateBehaviourSubject.onNext(
            if (hasVideo && quality != VideoQuality.POOR) {
                RemoteVideoState.On(quality)
            } else {
                RemoteVideoState.Off(quality)
            }
        )
    }

    /**
     * This is the only writer of subscribers, and every write is followed by a republish.
     */
    private fun setSubscribers(value: List<TokboxSubscriberState>) {
        subscribers = value
        postSubscribersState()
    }

    /**
     * Maps each entry to its view, the current frame size of its renderer and whether its stream
     * has audio, while keeping the entry's state.
     */
    private fun postSubscribersState() {
        val subscribers = subscribers.map {
            val info = SubscriberInformation(
                view = it.subscriber.view,
                size = (it.subscriber.renderer as TextureViewRenderer).frameSize,
                hasAudio = it.subscriber.stream.hasAudio()
            )

            SubscriberInfo(info, it.state)
        }
        subscriberState.onNext(subscribers)
    }

    /**
     * Stores the new state together with the callback's subscriber, finding the entry by its
     * stream id.
     */
    private fun updateSubscriberState(thisSubscriber: SubscriberKit, state: SubscriberState) {
        val streamId = thisSubscriber.stream.streamId
        updateSubscriber(streamId) { TokboxSubscriberState(thisSubscriber, state) }
    }

    /**
     * Does nothing when no entry matches. Otherwise it replaces the first matching entry and sorts
     * the list by stream id. For example, [b, a] in arrival order with a updated becomes [b, a']
     * and then [a', b]. Only updates sort the list; new arrivals are appended unsorted.
     */
    private fun updateSubscriber(streamId: String, updater: (TokboxSubscriberState) -> TokboxSubscriberState) {
        subscribers
            .firstOrNull { it.subscriber.stream.streamId == streamId }
            ?.let { subscriberState ->
                val updated = subscribers.toMutableList()
                    .apply {
                        remove(subscriberState)
                        add(updater(subscriberState))

                        if (size > 1) {
                            sortBy { it.subscriber.stream.streamId }
                        }
                    }

                setSubscribers(updated)
            }
    }

    /**
     * This is the only place that stores a new publisher, so a publisher is built at most once
     * until destroyPublisherInternal clears it.
     */
    private fun ensurePublisher(): Triple<Publisher, CameraXVideoCapturer, TextureViewRenderer> {
        return publisherInfo
            ?: createPublisher()
                .also { publisherInfo = it }
    }

    private val capturer: CameraXVideoCapturer?
        get() = publisherInfo?.second

    private val publisher: Publisher?
        get() = publisherInfo?.first

    private val session: Session?
        get() = sessionInfo?.first

    private val credentials: VideoSessionCredentials?
        get() = sessionInfo?.second

    /**
     * Forwards session events to the manager. An error is dropped when sessionInfo is null,
     * because a restart needs the session's credentials.
     */
    private inner class DefaultSessionListener : Session.SessionListener {
        override fun onConnected(session: Session) = onSessionConnected(session)

        override fun onDisconnected(session: Session) = this@TokBoxVideoSessionManager.onSessionDisconnected(session)

        override fun onError(session: Session, error: OpentokError) {
            credentials?.let { credentials ->
                this@TokBoxVideoSessionManager.onSessionError(credentials, error)
            }
        }

        override fun onStreamDropped(session: Session, stream: Stream) {
            this@TokBoxVideoSessionManager.onSessionStreamDropped(session, stream)
        }

        override fun onStreamReceived(session: Session, stream: Stream) {
            this@TokBoxVideoSessionManager.onSessionStreamReceived(session, stream)
        }
    }

    /**
     * Forwards each event together with the Subscriber this listener was built for. Once that
     * subscriber has been garbage collected, its events are dropped.
     */
    @Suppress("TooGenericExceptionCaught", "InstanceOfCheckForException")
    private inner class DefaultSubscriberListener(thisSubscriber: Subscriber) : SubscriberKit.SubscriberListener {
        private val subscriberRef: WeakReference<Subscriber> = WeakReference(thisSubscriber)

        override fun onConnected(subscriber: SubscriberKit) {
            subscriberRef.get()?.let { this@TokBoxVideoSessionManager.onSubscriberConnected(it, subscriber) }
        }

        override fun onDisconnected(subscriber: SubscriberKit) {
            subscriberRef.get()?.let { this@TokBoxVideoSessionManager.onSubscriberDisconnected(it, subscriber) }
        }

        override fun onError(subscriber: SubscriberKit, error: OpentokError) {
            subscriberRef.get()?.let { this@TokBoxVideoSessionManager.onSubscriberError(it, subscriber, error) }
        }
    }

    /**
     * Forwards all four property changes to the manager. Of those handlers, only the one for
     * dimension changes acts.
     */
    private inner class DefaultStreamPropertiesListener : Session.StreamPropertiesListener {

        override fun onStreamHasAudioChanged(session: Session, stream: Stream, hasAudio: Boolean) {
            this@TokBoxVideoSessionManager.onStreamPropertiesStreamHasAudioChanged(session, stream, hasAudio)
        }

        override fun onStreamHasVideoChanged(session: Session, stream: Stream, hasVideo: Boolean) {
            this@TokBoxVideoSessionManager.onStreamPropertiesStreamHasVideoChanged(session, stream, hasVideo)
        }

        override fun onStreamVideoDimensionsChanged(session: Session, stream: Stream, width: Int, height: Int) {
            this@TokBoxVideoSessionManager.onStreamPropertiesStreamVideoDimensionsChanged(session, stream, width, height)
        }

        override fun onStreamVideoTypeChanged(session: Session, stream: Stream, videoType: StreamVideoType) {
            this@TokBoxVideoSessionManager.onStreamPropertiesStreamVideoTypeChanged(session, stream, videoType)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private inner class DefaultPublisherListener : PublisherKit.PublisherListener {
        override fun onError(publisherKit: PublisherKit, error: OpentokError) =
            this@TokBoxVideoSessionManager.onPublisherError(publisherKit, error)

        override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) =
            this@TokBoxVideoSessionManager.onPublisherStreamCreated(publisherKit, stream)

        override fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream) =
            this@TokBoxVideoSessionManager.onPublisherStreamDestroyed(publisherKit, stream)
    }

    /**
     * For audio changes, the listener runs the default behaviour first and then refreshes the
     * subscriber list. Reconnect and disconnect are forwarded to handlers that do nothing.
     */
    @Suppress("TooGenericExceptionCaught")
    private inner class DefaultStreamListener : SubscriberKit.StreamListener {
        override fun onAudioDisabled(subscriber: SubscriberKit?) {
            super.onAudioDisabled(subscriber)
            this@TokBoxVideoSessionManager.onStreamAudioDisabled(subscriber)
        }

        override fun onAudioEnabled(subscriber: SubscriberKit?) {
            super.onAudioEnabled(subscriber)
            this@TokBoxVideoSessionManager.onStreamAudioEnabled(subscriber)
        }

        override fun onReconnected(subscriber: SubscriberKit?) = this@TokBoxVideoSessionManager.onStreamReconnected(subscriber)

        override fun onDisconnected(subscriber: SubscriberKit?) = this@TokBoxVideoSessionManager.onStreamDisconnected(subscriber)
    }

    @Suppress("TooGenericExceptionCaught")
    private inner class DefaultVideoListener : SubscriberKit.VideoListener {
        override fun onVideoDataReceived(subscriber: SubscriberKit?) =
            this@TokBoxVideoSessionManager.onVideoVideoDataReceived(subscriber)

        override fun onVideoDisableWarning(subscriber: SubscriberKit?) =
            this@TokBoxVideoSessionManager.onVideoVideoDisableWarning(subscriber)

        override fun onVideoDisableWarningLifted(subscriber: SubscriberKit?) =
            this@TokBoxVideoSessionManager.onVideoVideoDisableWarningLifted(subscriber)

        override fun onVideoDisabled(subscriber: SubscriberKit?, reason: String?) =
            this@TokBoxVideoSessionManager.onVideoVideoDisabled(subscriber, reason)

        override fun onVideoEnabled(subscriber: SubscriberKit?, reason: String?) =
            this@TokBoxVideoSessionManager.onVideoVideoEnabled(subscriber, reason)
    }

    @Suppress("TooGenericExceptionCaught")
    private inner class DefaultAudioLevelListener : SubscriberKit.AudioLevelListener {
        override fun onAudioLevelUpdated(subscriber: SubscriberKit?, newLevel: Float) =
            this@TokBoxVideoSessionManager.onAudioAudioLevelUpdated(subscriber, newLevel)
    }

    /**
     * A plain class compared by identity, which is why updateSubscriber's remove call removes
     * exactly the entry that was found.
     */
    internal class TokboxSubscriberState(val subscriber: SubscriberKit, val state: SubscriberState)

    @Suppress("MagicNumber")
    companion object {
        @VisibleForTesting
        const val RECREATE_SESSION_DELAY_MILLIS = 1_000L

        /**
         * These error codes are treated as recoverable by onSessionError. Any other code ends the
         * session state in Error.
         */
        @VisibleForTesting
        val CONNECTION_ERRORS = arrayOf(
            ErrorCode.ConnectionFailed,
            ErrorCode.ConnectionRefused,
            ErrorCode.ConnectionTimedOut,
            ErrorCode.SessionConnectionTimeout,
            ErrorCode.PublisherUnexpectedPeerConnectionDisconnection,
            ErrorCode.SessionConnectionLimitExceeded,
            ErrorCode.ConnectionDropped
        )

        /**
         * Logs the source, domain, numeric code and message at info level.
         */
        private fun logError(errorSource: String, error: OpentokError) =
            SLog.i(
                "%s Domain: %s, error code: %s, message: %s",
                errorSource,
                error.errorDomain,
                error.errorCode.errorCode,
                error.message
            )
    }

    /**
     * Maps each style to the SDK's style value string, which setVideoScale passes under the
     * "STYLE_VIDEO_SCALE" key.
     */
    private fun VideoScaleStyle.toTokBoxScaleType(): String = when (this) {
        VideoScaleStyle.FILL -> "STYLE_VIDEO_FILL"
        VideoScaleStyle.FIT -> "STYLE_VIDEO_FIT"
    }
}
