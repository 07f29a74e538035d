/*
 * Opens either sound check or its introduction as the entry fragment, chosen from the extras that
 * start() puts on the intent. type and showGetStarted are read again from the intent each time
 * they are used. When the introduction reports onContinue, the activity swaps in
 * SoundCheckFragment if showGetStarted was set and finishes otherwise.
 */
package com.privario.nucleussmart.soundcheck.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.core.ui.activity.delegate.SyncableLifecycleDelegate
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.ui.fragment.SoundCheckFragment
import com.privario.nucleussmart.soundcheck.ui.fragment.SoundCheckIntroFragment
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Hosts sound check, or its introduction first. The introduction offers to get started only when
 * it leads on to sound check; shown for information it only goes back.
 */
class SoundCheckActivity : BasicContainerActivity(), SoundCheckIntroFragment.EventListener {

    enum class Type { INTRO, SOUND_CHECK }

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    override val lifecycleDelegate: List<ActivityLifecycleDelegate> = listOf(
        SyncableLifecycleDelegate(this)
    )

    private val type: Type
        get() = Type.values()[intent.getIntExtra(EXTRA_TYPE, Type.SOUND_CHECK.ordinal)]

    private val showGetStarted: Boolean
        get() = intent.getBooleanExtra(EXTRA_SHOW_GET_STARTED, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sound_check_title)
    }

    override fun createEntryFragment(): Fragment = when (type) {
        Type.INTRO -> SoundCheckIntroFragment.newInstance(showGetStarted)
        Type.SOUND_CHECK -> SoundCheckFragment.newInstance()
    }

    override fun onContinue() {
        if (showGetStarted) {
            // Replaces the fragment in R.id.container without addToBackStack, so back does not
            // return to the introduction.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SoundCheckFragment.newInstance())
                .commit()
        } else {
            // Without the get-started flag, continuing from the introduction only closes it.
            finish()
        }
    }

    companion object {
        private const val EXTRA_TYPE = "TYPE"
        private const val EXTRA_SHOW_GET_STARTED = "SHOW_GET_STARTED"

        fun start(activity: Activity, type: Type, showGetStarted: Boolean) {
            // Both values are sent as primitives; the type as its ordinal matches the type getter,
            // so the order of Type's constants is part of this format.
            activity.startDemoableActivity(
                Intent(activity, SoundCheckActivity::class.java)
                    .putExtra(EXTRA_TYPE, type.ordinal)
                    .putExtra(EXTRA_SHOW_GET_STARTED, showGetStarted)
            )
        }
    }
}
