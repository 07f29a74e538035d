package com.privario.remotecheck.core.manager.audio

import io.reactivex.Observable

/**
 * Requests the audio focus.
 *
 * ### Usage
 * ---
 *
 * You can request the audio focus items by calling the [requestAudioFocus] method. This method returns the audio
 * focus states as you subscribe to the source observable. The method can emit the following audio focus states.
 *
 * #### Audio focus states
 * - **[AudioFocusState.GAINED]** - The audio focus has been gained
 * - **[AudioFocusState.FAILED]** - The audio focus request call has been failed
 * - **[AudioFocusState.DELAYED]** - The request audio focus call has been delayed (only on android SDK >= 26)
 * - **[AudioFocusState.PAUSED]** - The audio focus has been transiently paused
 * - **[AudioFocusState.PAUSED_LOST]** - The audio focus has been paused but may regain by application
 * - **[AudioFocusState.LOST]** - The audio focus has been lost permanently
 * - **[AudioFocusState.RE_REQUESTING]** - The audio focus is being re-requested
 *
 */
interface AudioFocusRequestManager {

    /**
     * Requests the audio focus.
     *
     * **Audio focus states:**
     * - **[AudioFocusState.GAINED]** - The audio focus has been gained
     * - **[AudioFocusState.FAILED]** - The audio focus request call has been failed
     * - **[AudioFocusState.DELAYED]** - The request audio focus call has been delayed (only on android SDK >= 26)
     * - **[AudioFocusState.PAUSED]** - The audio focus has been transiently paused
     * - **[AudioFocusState.PAUSED_LOST]** - The audio focus has been paused but may regain by application
     * - **[AudioFocusState.LOST]** - The audio focus has been lost permanently
     * - **[AudioFocusState.RE_REQUESTING]** - The audio focus is being re-requested
     *
     * @return The audio focus state.
     */
    fun requestAudioFocus(): Observable<AudioFocusState>
}
