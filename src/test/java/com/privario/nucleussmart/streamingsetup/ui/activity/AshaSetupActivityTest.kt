package com.privario.nucleussmart.streamingsetup.ui.activity

import android.content.Intent
import android.view.View
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.onboarding.manager.OnboardingScreen
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupComponent
import com.privario.nucleussmart.streamingsetup.screen.AshaSetupContainer
import com.privario.nucleussmart.streamingsetup.screen.AudioStreaming
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.connection.BluetoothRequired
import com.privario.sabretooth.eventually
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The audio streaming step of onboarding: the streaming intro shows for the simulated processor,
 * and "not now" records the prompt and goes on to the next onboarding step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class AshaSetupActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun notNowOnTheStreamingIntroGoesOnToTheNextStep() {
        val settings = MemorySettingsDao()
        val resolver = object : OnboardingScreenResolver {
            override fun resolveNextScreen() = Single.just(OnboardingScreen.AUDIO_STREAMING)
        }
        app.serve(StreamingSetupComponent::class.java)
        app.provide { AshaSetupContainer.Presenter(resolver, settings, demo.baseConnector) }
        app.provide { AudioStreaming.Presenter(settings, demo.baseConnector) }
        app.provide { OnboardingBluetoothRequiredDelegate(BluetoothRequired.Presenter(demo.spapiManager)) }

        val intent = Intent(app, AshaSetupActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(AshaSetupActivity::class.java, intent).setup().get()
        eventually { activity.findViewById<View>(R.id.btn_not_now) != null }
        activity.findViewById<View>(R.id.btn_not_now)!!.performClick()

        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
        assertTrue(settings.getOnboardingAudioStreamingPrompted().blockingGet())
    }
}
