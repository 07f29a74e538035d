package com.privario.nucleussmart.welcome.ui.activity

import android.os.Bundle
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.welcome.databinding.ActivityConnectionAwaitingBinding
import com.privario.nucleussmart.welcome.screen.ConnectionAwaiting
import com.privario.nucleussmart.welcome.util.getComponent
import com.privario.sabretooth.ui.activity.BaseMvpActivity

/**
 * Shown while the processors sync their configuration: opens the controls home once they are
 * synced and usable, or the splash when they are unpaired or the app is obsolete.
 */
class ConnectionAwaitingActivity : BaseMvpActivity<ConnectionAwaiting.View, ConnectionAwaiting.Presenter>(),
    ConnectionAwaiting.View {

    private lateinit var binding: ActivityConnectionAwaitingBinding

    override fun createPresenter(): ConnectionAwaiting.Presenter = getComponent().connectionAwaitingPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentView(ActivityConnectionAwaitingBinding::inflate)
    }

    override fun onStart() {
        super.onStart()
        binding.progress.startAnimation()
    }

    override fun onStop() {
        binding.progress.stopAnimation()
        super.onStop()
    }

    override fun onReady() {
        navigate { onConnectionAwaitingHome() }
    }

    override fun onShowSplash() {
        navigate { onConnectionAwaitingSplash() }
    }
}
