package com.privario.nucleussmart.pairing.ui.activity

import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.onboarding.di.NsaOnboardingCommonComponent
import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.pairing.di.PairingComponent
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTestContainer
import com.privario.nucleussmart.pairing.ui.fragment.PhysicalPresenceTestFragment
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The physical presence test screen on the simulated processor (demo mode): Bluetooth turned off
 * puts the onboarding error page over the test, and Bluetooth back on takes it away again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class PhysicalPresenceTestActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun bluetoothOffShowsTheErrorPageUntilItIsBackOn() {
        val errors = PublishSubject.create<ErrorState>()
        app.serve(PairingComponent::class.java, NsaOnboardingCommonComponent::class.java)
        app.provide(Subject::class.java) { errors }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }
        app.provide { PhysicalPresenceTestContainer.Presenter(errors, demo.spapiManager) }
        app.provide { PhysicalPresenceTest.Presenter(demo.baseConnector) }
        app.provide { OnboardingError.Presenter(demo.baseConnector, errors, NoAnalyticsAdapter()) }

        val activity = Robolectric.buildActivity(PhysicalPresenceTestActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        errors.onNext(ErrorState.BLUETOOTH_DISABLED)
        eventually { fragments.fragments.any { it is OnboardingErrorFragment } }

        errors.onNext(ErrorState.BLUETOOTH_ENABLED)
        eventually { fragments.fragments.none { it is OnboardingErrorFragment } }
        assertTrue(fragments.fragments.single() is PhysicalPresenceTestFragment)
    }
}
