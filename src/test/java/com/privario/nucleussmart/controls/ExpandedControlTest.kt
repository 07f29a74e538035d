package com.privario.nucleussmart.controls

import androidx.fragment.app.FragmentActivity
import com.privario.nucleussmart.controls.databinding.FragmentMvbtErrorBinding
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.screen.control.ExpandedControl
import com.privario.nucleussmart.controls.ui.fragment.MvbtErrorDialogFragment
import com.privario.nucleussmart.controls.util.MvbtError
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.SensitivityVal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The expanded control of the home (sensitivity, treble, bass, master volume, second stream) on the
 * simulated processor of demo mode, and its error dialog.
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

    /**
     * The volume group lists the processor's levels; raising the sensitivity writes it to the
     * processor, and the level shown follows.
     */
    @Test
    fun volumeGroupShowsLevelsAndWritesSensitivity() {
        val (presenter, shown) = start(ControlTarget.VOLUME)
        eventually { shown().any { it.target == ControlTarget.SENSITIVITY && it.isAvailable } }
        assertEquals(
            listOf(ControlTarget.SENSITIVITY, ControlTarget.BASS, ControlTarget.TREBLE, ControlTarget.MASTER_VOLUME),
            shown().map { it.target }
        )

        val sensitivity = shown().first { it.target == ControlTarget.SENSITIVITY }
        val locus = Locus.values.first { sensitivity[it]?.isAvailable == true }
        val before = sensitivity[locus] as LevelValue
        val raised = before.copySubclass(before.value + 1)
        presenter.setSensitivity(if (locus == Locus.LEFT) BiPair.Nullable(raised, null) else BiPair.Nullable(null, raised))

        eventually {
            (demo.service.connectors[locus].sensitivity.value as? SensitivityVal)?.get()?.toInt() == before.value + 1
        }
        eventually { (shown().first { it.target == ControlTarget.SENSITIVITY }[locus] as LevelValue).value == before.value + 1 }
        presenter.stop()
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
