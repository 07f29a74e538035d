package com.privario.nucleussmart.controls.ui.activity

import android.content.Intent
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.ui.fragment.control.RootControlFragment
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 1, home quick controls: the home that the navigation opens shows the volume, program and audio
 * source of the demo processors; a volume step goes to the processor and comes back on the home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HomeActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun quickControlsShowAndSetTheDemoProcessors() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            HomeActivity::class.java, Intent(app, HomeActivity::class.java).setDemoMode(true)
        ).setup().get()
        val root = activity.supportFragmentManager.findFragmentById(R.id.container) as RootControlFragment
        val targets = listOf(ControlTarget.VOLUME, ControlTarget.PROGRAM, ControlTarget.AUDIO_SOURCE)
        eventually { root.adapter.items.map { it.target }.containsAll(targets) }

        val volume = { root.adapter.items.first { it.target == ControlTarget.VOLUME } }
        val locus = Locus.values.first { volume()[it]?.isAvailable == true }
        val before = volume()[locus] as LevelValue.Basic
        val raised = before.copySubclass(before.value + 1) as LevelValue.Basic
        root.presenter.setVolume(if (locus == Locus.LEFT) BiPair.Nullable(raised, null) else BiPair.Nullable(null, raised))

        val processor = (app as App).getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
            .provideBasicSpapiService().service.blockingGet().connectors[locus]
        eventually { processor.volume.value?.get()?.toInt() == before.value + 1 }
        eventually { (volume()[locus] as LevelValue).value == before.value + 1 }
    }
}
