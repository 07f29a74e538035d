package com.privario.nucleussmart.controls

import androidx.fragment.app.FragmentActivity
import com.privario.nucleussmart.controls.databinding.FragmentMvbtErrorBinding
import com.privario.nucleussmart.controls.screen.control.ExpandedControl
import com.privario.nucleussmart.controls.ui.fragment.MvbtErrorDialogFragment
import com.privario.nucleussmart.controls.util.MvbtError
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The expanded control of the home on the simulated processor of demo mode: its second stream, and its error
 * dialog (HomeActivityTest sets a level from it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExpandedControlTest {

    private val demo = DemoFramework(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = demo.stop()

    private fun start(parent: ControlTarget): Pair<ExpandedControl.Presenter, () -> List<Control<*>>> {
        var shown = emptyList<Control<*>>()
        val presenter = ExpandedControl.Presenter(demo.baseConnector).apply { parentControlTarget = parent }
        presenter.attachView(object : ExpandedControl.View {
            override fun onControlsUpdated(controls: List<Control<*>>) { shown = controls }
            override fun onShowErrors(error: MvbtError) {}
            override fun onShowAlerts(alarms: List<AlarmItem>, laterality: Laterality) {}
            override fun onLateralityChanged(laterality: Laterality) {}
        })
        presenter.start()
        return presenter to { shown }
    }

    /** The audio source group shows the second stream's gain beside the microphone level. */
    @Test
    fun audioSourceGroupShowsSecondStream() {
        val (presenter, shown) = start(ControlTarget.AUDIO_SOURCE)
        eventually { shown().any { it.target == ControlTarget.SECOND_STREAM_GAIN } }
        assertEquals(listOf(ControlTarget.SECOND_STREAM_GAIN, ControlTarget.SENSITIVITY), shown().map { it.target })
        presenter.stop()
    }

    /** The error dialog shows the message of the error it is given. */
    @Test
    fun errorDialogShowsItsMessage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val error = MvbtError.values().first()
        MvbtErrorDialogFragment.newInstance(error).showNow(activity.supportFragmentManager, "error")

        val dialog = activity.supportFragmentManager.findFragmentByTag("error") as MvbtErrorDialogFragment
        val message = FragmentMvbtErrorBinding.bind(dialog.requireView()).txtMessage
        assertEquals(activity.getString(error.message), message.text.toString())
    }
}
