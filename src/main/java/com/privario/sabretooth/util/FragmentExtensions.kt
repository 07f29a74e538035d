package com.privario.sabretooth.util

import androidx.annotation.MainThread
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.ON_ANY
import androidx.lifecycle.Lifecycle.Event.ON_CREATE
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.Lifecycle.Event.ON_START
import androidx.lifecycle.Lifecycle.Event.ON_STOP
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

import com.privario.sabretooth.R
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.ui.fragment.BaseDialogFragment
import com.privario.sabretooth.ui.fragment.BaseFragment

fun Fragment.composeContent(content: @Composable () -> Unit): ComposeView {
    val context = requireContext()
    return ComposeView(context).apply {
        setContent(content)
    }
}

/**
 * Perform some action just after the desired Lifecycle.Event has been dispatched. For example if
 * `doJustAfter(Event.ON_PAUSE)` was called the [action] would be performed immediately after
 * onPause has been invoked.
 */
fun Fragment.doJustAfter(lifecycleEvent: Lifecycle.Event, action: () -> Unit) {
    // Read once so the observer is added to the same lifecycle that built it.
    val lifecycle = lifecycle
    // Events without a mapping return early, so nothing is observed and the action never runs.
    val callback = when (lifecycleEvent) {
        ON_CREATE -> lifecycle.doJustAfterCreate(action)
        ON_START -> lifecycle.doJustAfterStart(action)
        ON_RESUME -> lifecycle.doJustAfterResume(action)
        ON_PAUSE -> lifecycle.doJustAfterPause(action)
        ON_STOP -> lifecycle.doJustAfterStop(action)
        ON_DESTROY -> lifecycle.doJustAfterDestroy(action)
        ON_ANY -> lifecycle.doJustAfterAny(action)
        else -> return
    }

    lifecycle.addObserver(callback)
}


/**
 * Perform some action just before the desired Lifecycle.Event has been dispatched. For example if
 * `doJustBefore(Event.ON_PAUSE)` was called the [action] would be performed immediately before
 * onPause has been invoked.
 *
 * See [doJustAfter] for more details
 */
fun Fragment.doJustBefore(lifecycleEvent: Lifecycle.Event, action: () -> Unit) {
    val lifecycle = lifecycle
    val callback = when (lifecycleEvent) {
        ON_CREATE -> lifecycle.doJustBeforeCreate(action)
        ON_START -> lifecycle.doJustBeforeStart(action)
        ON_RESUME -> lifecycle.doJustBeforeResume(action)
        ON_PAUSE -> lifecycle.doJustBeforePause(action)
        ON_STOP -> lifecycle.doJustBeforeStop(action)
        ON_DESTROY -> lifecycle.doJustBeforeDestroy(action)
        ON_ANY -> lifecycle.doJustBeforeAny(action)
        else -> return
    }

    lifecycle.addObserver(callback)
}

/**
 * Perform an action when the fragment's view is created. If the view is already
 * created then the action will be performed immediately, otherwise it will be performed
 * once the view lifecycle owner is set.
 */
fun Fragment.doWhenViewCreated(action: () -> Unit) {
    // A non-null view means onCreateView has already returned, so the action runs at once.
    if (view != null) {
        action()
    } else {
        // Waits for the fragment's own onCreate before observing the view owner LiveData, so
        // registration happens once the fragment is created.
        val owner = object : DefaultLifecycleObserver {
            // observeForever ignores lifecycle state; the observer removes itself after its first
            // callback.
            override fun onCreate(owner: LifecycleOwner) = viewLifecycleOwnerLiveData.observeForever(ViewLifecycleOwnerObserver(action, this@doWhenViewCreated))
        }

        lifecycle.addObserver(owner)
    }
}

/**
 * Looks up by the simple class name, so it only finds fragments added with that tag.
 */
inline fun <reified T : Fragment> FragmentActivity.findFragment(): Fragment? {
    return supportFragmentManager.findFragmentByTag(T::class.java.simpleName)
}

inline fun <reified T : Fragment> FragmentActivity.popFragment() {
    // Popping after state is saved would throw, so the pop is skipped instead.
    if (!supportFragmentManager.isStateSaved) {
        // Inclusive pop removes the entry named after T and everything above it.
        supportFragmentManager.popBackStack(T::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

fun FragmentActivity.pushFragment(
    fragment: Fragment,
    addToBackStack: Boolean = true,
    allowStateLoss: Boolean = true,
    animate: Boolean = true,
) {
    // The back stack name is the fragment's simple class name, matching the lookup in popFragment.
    supportFragmentManager
        .beginTransaction()
        .let {
            // The same fade pair is used for enter, exit, pop enter and pop exit.
            if (animate) {
                it.setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            } else {
                it
            }
        }
        .replace(R.id.container, fragment, fragment.javaClass.simpleName)
        .let {
            if (addToBackStack) {
                it.addToBackStack(fragment.javaClass.simpleName)
            } else {
                it
            }
        }
        .also {
            // Allowing state loss avoids an exception when called after onSaveInstanceState, at
            // the cost of possibly losing this transaction.
            if (allowStateLoss) {
                it.commitAllowingStateLoss()
            } else {
                it.commit()
            }
        }
}
