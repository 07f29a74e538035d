/*
 * Contract for any source that exposes a stream of screen rotation buckets.
 */
package com.privario.remoteassist.chat.av

import io.reactivex.Observable

interface RotationObserver {
    val screenRotation: Observable<RotationDegree>
}
