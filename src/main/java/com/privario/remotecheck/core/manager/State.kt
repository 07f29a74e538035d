/*
 * Measurement session states. Active carries an optional issue, which demo mode emits as
 * Option.Empty.
 */
package com.privario.remotecheck.core.manager

import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.sabretooth.util.Option

sealed class State {
    object Started : State()
    data class Active(val issue: Option<AudiometrySessionIssue>) : State()
    object Stopped : State()
}
