/*
 * Keeps a host View's content description at the latest value set. While the host is
 * accessibility-focused and attached to a window, changes are throttled and announced; otherwise
 * they apply at once. Focus changes and the attach callback both call subscribeIfNeeded, which
 * either starts a throttled main-thread subscription or clears it and applies the latest value.
 */
package com.privario.sabretooth.view.accessibility

import android.view.View
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.addOnAttachedChanged
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * View.AccessibilityDelegate, which aware of throttle changing content description.
 */
class AccessibilityDelegateCompat(
    private val host: View,
    onFocusChanged: ((hasFocus: Boolean) -> Unit)? = null
) : AccessibilityFocusAwareDelegate(onFocusChanged ?: {}) {

    private val disposables = CompositeDisposable()

    private val contentDescriptionSubject: BehaviorSubject<CharSequence> = BehaviorSubject.create()

    init {
        host.addOnAttachedChanged {
            subscribeIfNeeded()
        }
    }

    private fun shouldThrottleChanges(): Boolean {
        return isFocused && host.isAttachedToWindow
    }

    private fun subscribeIfNeeded() {
        if (shouldThrottleChanges()) {
            // throttleLast passes on only the newest value of each 5-second window, so setting "a"
            // then "b" within one window sets and announces only "b". The subject replays its
            // latest value, so the current description also takes this path.
            val subscribe: Disposable = contentDescriptionSubject.throttleLast(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    host.contentDescription = it
                    host.announceForAccessibility(host.contentDescription)
                }
            disposables += subscribe
        } else {
            disposables.clear()
            // The value is null if no description was ever set.
            host.contentDescription = contentDescriptionSubject.value
        }
    }

    override fun notifyFocusChanged(newFocused: Boolean) {
        super.notifyFocusChanged(newFocused)
        subscribeIfNeeded()
    }

    fun setContentDescription(contentDescription: CharSequence) {
        // Setting the current value again emits nothing.
        if (contentDescription == contentDescriptionSubject.value) return
        contentDescriptionSubject.onNext(contentDescription)
        // While changes are throttled, only the subscription writes to the host.
        if (!shouldThrottleChanges()) {
            host.contentDescription = contentDescription
        }
    }
}
