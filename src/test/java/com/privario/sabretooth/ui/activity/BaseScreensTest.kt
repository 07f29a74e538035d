package com.privario.sabretooth.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.privario.sabretooth.R
import com.privario.sabretooth.di.ViewModelProviderFactoryModule
import com.privario.sabretooth.di.ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.ui.fragment.sabretoothViewModels
import com.privario.sabretooth.util.HomeButtonMode
import com.privario.sabretooth.util.pushFragment
import com.privario.sabretooth.viewmodel.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import javax.inject.Provider

/**
 * The base screens: a container activity shows its entry fragment, pushes and pops fragments,
 * handles back and the home button and hands its lifecycle to its delegates; an MVP fragment runs
 * its presenter while in the foreground, and a fragment gets its view model from the keyed factory
 * that the view model module provides.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseScreensTest {

    class TextFragment : BaseFragment() {
        val text get() = requireArguments().getString("text")
        var backPresses = 0

        override val bindingWrapper = ViewBindingWrapper { inflater, _, _ ->
            val view = TextView(inflater.context).apply { text = this@TextFragment.text }
            ViewBinding { view }
        }

        override fun onFreshViewCreated() {
            if (text == "guarded") onBackPressedHandler = { backPresses++ }
        }
    }

    class ContainerActivity : BasicContainerActivity() {
        val events = mutableListOf<String>()

        override val lifecycleDelegate = listOf(object : ActivityLifecycleDelegate {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { events += "created" }
            override fun onActivityResumed(activity: Activity) { events += "resumed" }
            override fun onActivityDestroyed(activity: Activity) { events += "destroyed" }
        })

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }

        override fun createEntryFragment(): Fragment = textFragment("entry")
    }

    class CountingPresenter : Screen.Presenter<CountingView>() {
        var starts = 0
        var stops = 0
        override fun start() { starts++; applyView { shown = starts } }
        override fun stop() { stops++ }
    }

    class CountingView : BaseMvpFragment<CountingView, CountingPresenter>() {
        var shown = 0
        override val bindingWrapper = ViewBindingWrapper { inflater, _, _ ->
            val view = TextView(inflater.context)
            ViewBinding { view }
        }
        override fun createPresenter() = CountingPresenter()
    }

    class CountingViewModel(val name: String) : BaseViewModel()

    class ViewModelFragment : BaseFragment() {
        val viewModel: CountingViewModel by sabretoothViewModels()
    }

    private fun ContainerActivity.shownText() =
        (supportFragmentManager.findFragmentById(R.id.container)!!.requireView() as TextView).text.toString()

    private fun ContainerActivity.settle() {
        supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun containerShowsPushesAndPopsFragmentsWithBackAndHome() {
        val controller = Robolectric.buildActivity(ContainerActivity::class.java).setup()
        val activity = controller.get()

        assertEquals("entry", activity.shownText())
        assertEquals(HomeButtonMode.HIDDEN, activity.homeButtonMode)
        assertEquals(listOf("created", "resumed"), activity.events)

        activity.pushFragment(textFragment("second"))
        activity.settle()
        assertEquals("second", activity.shownText())
        assertEquals(HomeButtonMode.BACK, activity.homeButtonMode)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        // The home button goes back one fragment.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        activity.settle()
        assertEquals("entry", activity.shownText())
        assertEquals(HomeButtonMode.HIDDEN, activity.homeButtonMode)

        // A fragment's own back handler takes the back press.
        activity.pushFragment(textFragment("guarded"))
        activity.settle()
        activity.onBackPressedDispatcher.onBackPressed()
        activity.settle()
        val guarded = activity.supportFragmentManager.findFragmentById(R.id.container) as TextFragment
        assertEquals("guarded", guarded.text)
        assertEquals(1, guarded.backPresses)

        controller.pause().stop().destroy()
        assertEquals("destroyed", activity.events.last())
    }

    @Test
    fun mvpFragmentRunsItsPresenterAndFragmentsGetKeyedViewModels() {
        val activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()

        val mvp = CountingView()
        activity.pushFragment(mvp)
        activity.settle()
        assertEquals(1, mvp.presenter.starts)
        assertSame(mvp, mvp.presenter.view)
        assertEquals(1, mvp.shown)

        // Hidden, the presenter stops; shown again, it starts again.
        activity.supportFragmentManager.beginTransaction().hide(mvp).commitNow()
        assertEquals(1, mvp.presenter.stops)
        activity.supportFragmentManager.beginTransaction().show(mvp).commitNow()
        assertEquals(2, mvp.presenter.starts)

        val module = ViewModelProviderFactoryModule()
        val factory = ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory.create(module) {
            mapOf<Class<out ViewModel>, Provider<ViewModel>>(CountingViewModel::class.java to Provider { CountingViewModel("made by its key") })
        }.get()
        val fragment = ViewModelFragment().apply { providerFactory = factory }
        activity.pushFragment(fragment)
        activity.settle()
        assertEquals("made by its key", fragment.viewModel.name)
        assertSame(fragment.viewModel, fragment.viewModel)
    }

    companion object {
        fun textFragment(text: String) = TextFragment().apply { arguments = Bundle().apply { putString("text", text) } }
    }
}
