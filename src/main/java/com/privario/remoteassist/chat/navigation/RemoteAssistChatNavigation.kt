/*
 * Holds the chat flow's current screen as a stream that UI code observes, plus a separate stream
 * of URIs to open. The screen stream starts at WELCOME, and each navigation call pushes the next
 * Screen into it, dropping a push that repeats the visible one. An Empty value stands for leaving
 * the flow altogether. Back navigation follows getPreviousScreen, and the URI stream keeps no
 * history, so only subscribers present at the time of a request receive it.
 */
package com.privario.remoteassist.chat.navigation

import com.privario.remoteassist.chat.viewmodel.Screen
import com.privario.remoteassist.chat.viewmodel.Screen.ABOUT
import com.privario.remoteassist.chat.viewmodel.Screen.GET_STARTED
import com.privario.remoteassist.chat.viewmodel.Screen.JOIN_THE_CALL
import com.privario.remoteassist.chat.viewmodel.Screen.POST_SESSION
import com.privario.remoteassist.chat.viewmodel.Screen.REMOTE_SESSION
import com.privario.remoteassist.chat.viewmodel.Screen.WELCOME
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.Option.Empty
import com.privario.sabretooth.util.Option.Just
import com.privario.sabretooth.util.toNullable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class RemoteAssistChatNavigation {

    /**
     * Created with a default value, so it holds a value from construction on; the !! in
     * getVisibleScreen relies on that.
     */
    private val _screenChangedSubject: BehaviorSubject<Option<Screen>> = BehaviorSubject
            .createDefault(Option.create(INITIAL_STATE))
    val screenChangedObservable: Observable<Option<Screen>> = _screenChangedSubject.hide()

    private val _requestedUris = PublishSubject.create<String>()
    val requestedUris: Observable<String> = _requestedUris.hide()

    private fun getVisibleScreen(): Option<Screen> {
        return _screenChangedSubject.value!!
    }

    private fun setNextVisibleScreen(nextScreen: Screen) {
        // A repeated request for the visible screen emits nothing, so observers see each screen
        // change once.
        if (getVisibleScreen().toNullable() == nextScreen) return

        _screenChangedSubject.onNext(Option.create(nextScreen))
    }

    // region onExitLiveSession
    fun onExitLiveSession() {
        setNextVisibleScreen(POST_SESSION)
    }

    // endregion

    // region onExitPostAssist
    fun onExitPostAssist() {
        // Emits Empty directly, bypassing the duplicate check, so every call notifies observers
        // again; exitRemoteAssist does the same.
        _screenChangedSubject.onNext(Empty)
    }

    // endregion

    // region goToLiveSessionScreen
    fun goToLiveSessionScreen() {
        setNextVisibleScreen(REMOTE_SESSION)
    }

    // endregion

    // region goToAboutScreen
    fun goToAboutScreen() {
        setNextVisibleScreen(ABOUT)
    }

    // endregion

    // region goToGetStartedScreen
    fun goToGetStartedScreen() {
        setNextVisibleScreen(GET_STARTED)
    }

    // endregion

    // region goToJoinCallScreen
    fun goToJoinCallScreen() {
        setNextVisibleScreen(JOIN_THE_CALL)
    }

    // endregion

    // region onNavigateBack
    fun onNavigateBack() {
        val currentScreen = getVisibleScreen()
        // Only a Just value is navigated from; any other Option leaves the state unchanged.
        if (currentScreen !is Just<Screen>) return

        // For example, REMOTE_SESSION goes back to JOIN_THE_CALL. When there is no previous
        // screen, only WELCOME leaves the flow, and POST_SESSION and the permission screens stay
        // where they are.
        currentScreen.value?.getPreviousScreen()?.run(::setNextVisibleScreen)
            ?: run {
                if (currentScreen.value == WELCOME) onExitPostAssist()
            }
    }

    // endregion

    // region requestOpenUri
    fun requestOpenUri(uri: String) {
        _requestedUris.onNext(uri)
    }

    // endregion

    // region reset
    fun reset() {
        // Returns to WELCOME, and does nothing if WELCOME is already visible.
        setNextVisibleScreen(INITIAL_STATE)
    }
    // endregion

    // region exitRemoteAssist
    fun exitRemoteAssist() {
        _screenChangedSubject.onNext(Empty)
    }
    // endregion

    private companion object {

        private val INITIAL_STATE = Screen.WELCOME
    }
}
