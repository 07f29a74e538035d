package com.privario.nucleussmart.controls

import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.allViews
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.databinding.FragmentMvbtErrorBinding
import com.privario.nucleussmart.controls.ui.activity.ExpandedControlActivity
import com.privario.nucleussmart.controls.ui.fragment.MvbtErrorDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.control.RootControlFragment
import com.privario.nucleussmart.controls.ui.view.control.CardLevelControlView
import com.privario.nucleussmart.controls.ui.view.control.PillButtonView
import com.privario.nucleussmart.controls.util.MvbtError
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.core.openControl
import com.privario.nucleussmart.core.openHome
import com.privario.nucleussmart.core.press
import com.privario.nucleussmart.core.scrolledTo
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The expanded control of the home on the simulated processor of demo mode: its second stream, and its error
 * dialog (HomeActivityTest opens the volume's).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ExpandedControlTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /**
     * The audio source's buttons on the home choose a streamed input on the processor; its "more" then opens the
     * group that shows the second stream's gain beside the microphone level, whose minus, pressed on the screen,
     * lowers the level on the processor (with the microphones alone, both are blocked as the second stream is off).
     */
    @Test
    fun audioSourceGroupShowsSecondStreamAndSetsTheProcessor() {
        // a streamed input's icon pulses while it waits, for ever, and the test's looper would run its frames
        // for ever: the user has turned animations off
        ReflectionHelpers.callStaticMethod<Unit>(ValueAnimator::class.java, "setDurationScale", ClassParameter.from(Float::class.javaPrimitiveType, 0f))
        val demo = (RuntimeEnvironment.getApplication() as App).getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
        val home = openHome()
        val root = home.supportFragmentManager.findFragmentById(R.id.container) as RootControlFragment
        eventually { root.adapter.items.any { it.target == ControlTarget.AUDIO_SOURCE && it.hasMore } }
        val processor = demo.provideBasicSpapiService().service.blockingGet().usableConnectors.first()
        val input = processor.currentAudioInputType.value
        val audioSource = home.openControl(ControlTarget.AUDIO_SOURCE)
        audioSource.allViews.filterIsInstance<PillButtonView>().first { it.isShown && it.isEnabled && !it.isSelected }.press()
        eventually { processor.currentAudioInputType.value != input }

        audioSource.findViewById<View>(R.id.btn_more)!!.press()
        val more = Robolectric.buildActivity(ExpandedControlActivity::class.java, home.nextStarted()).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.recycler)!!
        fun row(position: Int) = list.scrolledTo(position) as CardLevelControlView
        eventually { list.adapter!!.itemCount == 2 && row(1).findViewById<View>(R.id.img_negative)!!.isEnabled }
        assertEquals(listOf(ControlTarget.SECOND_STREAM_GAIN, ControlTarget.SENSITIVITY), (0 until 2).map { row(it).target })

        val before = processor.sensitivity.value!!.get().toInt()
        row(1).findViewById<View>(R.id.img_negative)!!.press()
        eventually { processor.sensitivity.value?.get()?.toInt() == before - 1 }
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
