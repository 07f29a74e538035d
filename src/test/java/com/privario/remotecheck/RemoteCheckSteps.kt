package com.privario.remotecheck

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.privario.remotecheck.RemoteCheckRun.visibleFragments
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.home.ui.fragment.RemoteCheckHomeFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment

/** The steps a user takes through an activity of the demo check, as the activity tests share them. */
object RemoteCheckSteps {

    /** The demo check of App's demo graph (set up by DemoModeSetup when the graph is built). */
    val demoDao: VirtualRemoteCheckDao
        get() = RemoteCheckRun.app.getCoreComponent(true).provideRemoteCheckDao() as VirtualRemoteCheckDao

    /** Waits as [RemoteCheckRun.waitUntil] does; a timeout names the screens and texts shown. */
    fun FragmentActivity.waitFor(what: String, condition: () -> Boolean) = try {
        waitUntil(what, condition = condition)
    } catch (e: AssertionError) {
        val others = supportFragmentManager.fragments.filter { it.isAdded && !it.isVisible } + dialogs()
        throw AssertionError("${e.message}; shown: ${visibleFragments().map { it.javaClass.simpleName }}, " +
            "others: ${others.map { it.javaClass.simpleName }}, texts: ${RemoteCheckRun.run { visibleTexts() }}")
    }

    /** The visible fragment of type [F], once its view is shown. */
    inline fun <reified F : Fragment> FragmentActivity.shown(): F {
        val fragment = { visibleFragments().filterIsInstance<F>().firstOrNull { it.view?.isShown == true } }
        waitFor("the ${F::class.simpleName}") { fragment() != null }
        return fragment()!!
    }

    /** Presses the button [id] of the visible [F] once it is shown and enabled. */
    inline fun <reified F : Fragment> FragmentActivity.press(id: Int) {
        val button = { visibleFragments().filterIsInstance<F>().firstOrNull()?.view?.findViewById<View>(id) }
        waitFor("the button of ${F::class.simpleName}") { button()?.let { it.isShown && it.isEnabled } == true }
        button()!!.performClick()
    }

    /** The dialogs that are added and not being removed, nested ones included. */
    fun FragmentActivity.dialogs(): List<DialogFragment> {
        fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }
        return supportFragmentManager.all().filterIsInstance<DialogFragment>().filter { it.isAdded && !it.isRemoving }
    }

    /** The dialog of type [D], once its view is created. */
    inline fun <reified D : DialogFragment> FragmentActivity.dialog(): D {
        val dialog = { dialogs().filterIsInstance<D>().firstOrNull { it.view != null } }
        waitFor("the ${D::class.simpleName}") { dialog() != null }
        return dialog()!!
    }

    /**
     * From the home of the demo check: the simulated processors connect, "get started" (or "continue") opens
     * the progress list, and its "continue" opens the intro (or resume screen) of the current activity.
     */
    fun FragmentActivity.continueFromHome() {
        val status = { findViewById<TextView>(com.privario.remotecheck.home.R.id.txt_status) }
        waitFor("the check's status on home") { status()?.let { it.isShown && it.text.isNotEmpty() } == true }
        RemoteCheckRun.connectProcessors()
        press<RemoteCheckHomeFragment>(com.privario.remotecheck.home.R.id.btn_continue)
        press<RemoteCheckProgressFragment>(com.privario.remotecheck.progress.R.id.btn_continue)
    }
}
