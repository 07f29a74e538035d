/*
 * Rotation source with no sensor: each read of screenRotation returns a new empty BehaviorSubject
 * that never emits.
 */
package com.privario.remoteassist.chat.av

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class VirtualRotationObserver : RotationObserver {
    override val screenRotation: Observable<RotationDegree>
        get() {
            return BehaviorSubject.create()
        }
}
