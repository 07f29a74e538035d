/*
 * Returns the subject's current state; throws NullPointerException if none has been emitted.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.wfu.WfuBundleFsm
import io.reactivex.subjects.BehaviorSubject

internal val ShouldRemindStateProvider = { it: BehaviorSubject<WfuBundleFsm.State> ->
    it.value!!
}
