package com.privario.sabretooth.screen

import android.os.Handler
import android.os.Looper
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpView and MvpPresenter for presenting views and handling events.
 */
object Screen {

    abstract class Error : RuntimeException()

    object EmptyView : View<Error> {
        override fun showError(e: Error) {}
    }

    object EmptyPresenter : Presenter<EmptyView>()

    interface View<E : Error> : MvpView {
        fun showError(e: E) {}
    }

    abstract class Presenter<V : MvpView> : MvpBasePresenter<V>() {

        /**
         * Bound to the main looper, so applyView and notification clearing always run on the main
         * thread regardless of the caller.
         */
        val handler = Handler(Looper.getMainLooper())

        /**
         * Apply a call to the attached view on the handler's thread; [f] gets the view both as its
         * receiver and as its argument, so callers write either `{ onX() }` or `{ it.onX() }`.
         */
        protected fun applyView(f : V.(V) -> Unit) {
            // Runs synchronously when already on the main thread; otherwise posts, so f may run
            // later or not at all if the view detaches first.
            runOnHandlerThread { ifViewAttached { it.f(it) } }
        }

        /**
         * Runs [action] on the handler's thread: at once when already there, else posted.
         */
        protected fun runOnHandlerThread(action: () -> Unit) {
            if (Thread.currentThread() == handler.looper.thread) {
                action()
            } else {
                handler.post(action)
            }
        }

        /**
         * Signals to the presenter that the associated screen has been
         * started
         */
        open fun start() {
        }

        /**
         * Signals to the presenter that the associated screen is being
         * dismissed
         */
        open fun stop() {
        }
    }
}

/**
 * Applies [f] to the attached view of this presenter on its handler's thread, for callers outside
 * the presenter; inside one, the presenter's own applyView is used.
 */
@Suppress("DEPRECATION")
fun <V : MvpView> Screen.Presenter<V>.applyView(f: V.() -> Unit) {
    handler.post { view?.f() }
}
