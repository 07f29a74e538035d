package com.privario.sabretooth.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.privario.sabretooth.ui.callback.WrapperCallback

/**
 * Abstract base fragment that has foreground changed hooks built into it
 */
abstract class BaseFragment : Fragment() {

    /**
     * Whether or not backPressed is enabled
     */
    protected fun isBackPressedEnabled() = onBackPressedCallback?.isEnabled == true

    /**
     * Whether or not backPressed is enabled
     */
    protected fun setBackPressedEnabled(value: Boolean) {
        onBackPressedCallback?.isEnabled = value
    }

    /**
     * View binding wrapper
     */
    protected open val bindingWrapper: ViewBindingWrapper<*>? = null

    private var onBackPressedCallback: OnBackPressedCallback? = null

    /**
     * An optional callback for back pressed, setting it up with the back button handler
     */
    var onBackPressedHandler: (() -> Unit)? = null
        set(handler) {
            field = handler
            // The old callback is disabled rather than removed; it stays on the dispatcher until
            // the view lifecycle ends.
            onBackPressedCallback?.isEnabled = false
            onBackPressedCallback =
                handler?.let {
                    object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() = it()
                    }.apply {
                        // Tied to viewLifecycleOwner, so this setter must only be called while the
                        // view exists or it throws.
                        requireActivity().onBackPressedDispatcher.addCallback(
                            viewLifecycleOwner, this
                        )
                    }
                }
        }

    /**
     * A hook for when this Fragment is destroyed and should clean up resources
     */
    protected open fun onCleared() {
    }

    /**
     * ViewModel factory
     */
    lateinit var providerFactory: ViewModelProvider.Factory

    private var wasForegrounded = false

    private fun onForegroundChanged() {
        // Only acts on a real change, so repeated lifecycle or hidden events do not fire the hook
        // twice.
        if (isForegrounded() == wasForegrounded) {
            return
        }
        wasForegrounded = isForegrounded()
        onForegroundChanged(wasForegrounded)
        // Children are updated only while started, since a parent that is not started makes every
        // child non-foreground anyway.
        if (started) {
            for (fragment in childFragmentManager.fragments) {
                (fragment as? BaseFragment)?.onForegroundChanged()
            }
        }
    }

    /**
     * A hook for when this Fragment has changed foreground state
     */
    protected open fun onForegroundChanged(isForeground: Boolean) {
    }

    private var started = false

    /**
     * Foreground means started, not hidden, and every BaseFragment ancestor also foregrounded; a
     * non-BaseFragment parent or no parent counts as foregrounded.
     */
    protected fun isForegrounded(): Boolean = started && !isHidden && (parentFragment as? BaseFragment)
            ?.isForegrounded()
            ?: true

    override fun onStart() {
        super.onStart()
        started = true
        onForegroundChanged()
    }

    override fun onStop() {
        // Cleared before calling super so the hook sees the fragment as backgrounded while it is
        // still stopping.
        started = false
        onForegroundChanged()
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onForegroundChanged()
    }

    /**
     * Post a [Runnable] after [delay] milliseconds/
     */
    protected fun post(delay: Long = 0L, runnable: Runnable): Runnable {
        // Each runnable is wrapped so it can be tracked and removed; the original runnable is
        // returned as the handle for removeCallbacks.
        WrapperCallback(runnable, handler).let {
            handlerCallbacks += it
            handler.postDelayed(it, delay)
        }
        return runnable
    }

    /**
     * Post an [action] after [delay] milliseconds/
     */
    fun post(delay: Long = 0L, action: () -> Unit): Runnable =
        post(delay, Runnable { action() })

    /**
     * Remove a [Runnable] from scheduled runnables
     */
    protected fun removeCallbacks(callback: Runnable) {
        // Only the first matching wrapper is removed, so the same runnable posted twice needs two
        // calls.
        handlerCallbacks.firstOrNull { it.callback == callback }?.let {
            handler.removeCallbacks(it)
            handlerCallbacks.remove(it)
        }
    }

    /**
     * A single handler for managing [Runnable]s for this Fragment.  When the Fragment's view is
     * destroyed, all of its scheduled [Runnable]s will be cancelled.
     */
    private val handler = Handler()

    /**
     * Scheduled [Runnable]s, each wrapped in the [WrapperCallback] posted to the [handler].
     */
    private val handlerCallbacks = mutableListOf<WrapperCallback>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bindingWrapper?.onCreateViewBinding(inflater, container, false)
        return bindingWrapper?.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null state means the view is being restored, so one-time setup is skipped.
        if (savedInstanceState == null) {
            onFreshViewCreated()
        }
    }

    /**
     * A hook for when this Fragment's view was created freshly.
     */
    protected open fun onFreshViewCreated() {
    }

    override fun onDestroy() {
        // Cleanup is skipped on configuration changes such as rotation, because the fragment is
        // rebuilt with the same work.
        if (!requireActivity().isChangingConfigurations) {
            onCleared()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Pending runnables are cancelled with the view so none run against a destroyed view.
        handlerCallbacks.forEach { handler.removeCallbacks(it) }
        handlerCallbacks.clear()
        super.onDestroyView()
        bindingWrapper?.onDestroyViewBinding()
    }
}
