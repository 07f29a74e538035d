/*
 * Runs the system-sounds step of onboarding. Button taps are logged to analytics and then passed
 * to a presenter. The presenter calls back into the view methods to show an instruction dialog,
 * open the device's sound settings or finish the step. Finishing is forwarded to the host
 * activity, which must implement EventListener. The presenter and the analytics logger both come
 * from the StreamingSetupComponent reached through the host activity.
 */
package com.privario.nucleussmart.streamingsetup.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.databinding.FragmentSystemSoundsBinding
import com.privario.nucleussmart.streamingsetup.screen.SystemSounds
import com.privario.nucleussmart.streamingsetup.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.TargetCastException

class SystemSoundsFragment : BaseMvpFragment<SystemSounds.View, SystemSounds.Presenter>(), SystemSounds.View {

    companion object {
        fun newInstance() = SystemSoundsFragment()
    }

    /**
     * Assigned in onAttach; because it is lateinit, a call to onSystemSoundsCompleted before
     * attach would throw UninitializedPropertyAccessException.
     */
    private lateinit var eventListener: EventListener

    interface EventListener {
        fun onSystemSoundsComplete()
    }

    override fun createPresenter(): SystemSounds.Presenter =
        getComponent().systemSoundsPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the title and rebuilds the options menu so the host's toolbar reflects this step
        // once the activity exists.
        requireActivity().apply {
            setTitle(R.string.onboarding_system_sounds_title)
            invalidateOptionsMenu()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast gives null for a host that does not implement EventListener, so attaching
        // to such an activity fails at once with TargetCastException rather than later, when the
        // step completes.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_system_sounds, container, false)

    override fun onGiveSystemSoundsInstruction() {
        // Only the positive button reaches the presenter, via processInstructionsAccepted; the
        // negative button has a null listener and just dismisses the dialog.
        AlertDialog.Builder(requireActivity())
            .setMessage(R.string.onboarding_system_sounds_dialog_message)
            .setPositiveButton(R.string.onboarding_system_sounds_dialog_positive) { _, _ ->
                presenter.processInstructionsAccepted()
            }
            .setNegativeButton(R.string.onboarding_system_sounds_dialog_negative, null)
            .show()
    }

    override fun onShowSoundSettings() {
        // FLAG_ACTIVITY_NEW_TASK opens the system sound settings screen as a separate task.
        startSafeIntent(
            Intent(Settings.ACTION_SOUND_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onSystemSoundsCompleted() {
        eventListener.onSystemSoundsComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentSystemSoundsBinding.bind(view)

        // Each button logs its own button value with the SYSTEM_SOUNDS section first, and only
        // then lets the presenter decide what happens next.
        binding.btnNotNow.setOnClickListener {
            getComponent().provideStreamingSetupAnalyticsLogger().logOnboardingButtonPress(
                AnalyticsOnboardingButton.SYSTEM_SOUNDS_NOT_NOW, AnalyticsOnboardingSection.SYSTEM_SOUNDS
            )
            presenter.processNotNow()
        }
        binding.btnContinue.setOnClickListener {
            getComponent().provideStreamingSetupAnalyticsLogger().logOnboardingButtonPress(
                AnalyticsOnboardingButton.SYSTEM_SOUNDS_CONTINUE, AnalyticsOnboardingSection.SYSTEM_SOUNDS
            )
            presenter.processContinue()
        }
    }

    override fun showError(e: SystemSounds.Error) {
        super.showError(e)
    }
}
