/*
 * Reads the latest state held by a BehaviorSubject. It throws NullPointerException if the subject
 * has no value yet or has terminated.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.wfu.WfuBundleFsm
import io.reactivex.subjects.BehaviorSubject

/* package */
internal object CurrentBundleState : (BehaviorSubject<WfuBundleFsm.State>) -> WfuBundleFsm.State {
    override fun invoke(stateSubject: BehaviorSubject<WfuBundleFsm.State>): WfuBundleFsm.State = stateSubject.value!!
}
