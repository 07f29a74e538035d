/*
 * Shows the sub-controls of one parent control target as a vertical list and sends each slider
 * change to the presenter as a left/right pair of level values. The parent target comes from the
 * fragment arguments set by newInstance. It picks the screen title, the presenter's scope and the
 * row labels. The presenter drives the view through onControlsUpdated, onLateralityChanged,
 * onShowErrors and onShowAlerts. Error and alert dialogs are shown on the parent fragment manager
 * under fixed tags, so a copy that survives recreation can be found again.
 */
package com.privario.nucleussmart.controls.ui.fragment.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.FragmentExpandedControlBinding
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.screen.control.ExpandedControl
import com.privario.nucleussmart.controls.ui.adapter.ExpandedControlAdapter
import com.privario.nucleussmart.controls.ui.fragment.MvbtErrorDialogFragment
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsDialogFragment
import com.privario.nucleussmart.controls.util.AlphaDrawableAnimator
import com.privario.nucleussmart.controls.util.synchronizedAnimator
import com.privario.nucleussmart.controls.util.component
import com.privario.nucleussmart.controls.util.MvbtError
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal

// NON-NLS-START

class ExpandedControlFragment : BaseMvpFragment<ExpandedControl.View, ExpandedControl.Presenter>(),
        ExpandedControl.View {

    /**
     * Holds the error dialog while it is on screen; non-null means any new error is dropped.
     */
    private var dialog: MvbtErrorDialogFragment? = null

    /**
     * Set in onViewCreated, so presenter callbacks that reach the adapter before then throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ExpandedControlAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentExpandedControlBinding.bind(view)
        binding.recycler.run {
            // The cast throws if the list has any other animator. Turning off change animations
            // stops rows from cross-fading each time a value updates.
            val defaultItemAnimator = itemAnimator as DefaultItemAnimator
            defaultItemAnimator.supportsChangeAnimations = false

            // The last lambda turns a row's changed left/right values into one presenter call
            // chosen by the row's target. A target without a setter throws.
            ExpandedControlAdapter(
                parentControlTarget,
                this@ExpandedControlFragment::bindItemView
            ) { item, values ->
                when (item.target) {
                    ControlTarget.SENSITIVITY -> presenter.setSensitivity(values.toLevelValuePair())
                    ControlTarget.BASS -> presenter.setBass(values.toLevelValuePair())
                    ControlTarget.TREBLE -> presenter.setTreble(values.toLevelValuePair())
                    ControlTarget.MASTER_VOLUME -> presenter.setMasterVolume(values.toLevelValuePair())
                    ControlTarget.SECOND_STREAM_GAIN -> presenter.setSecondStreamGain(values.toLevelValuePair())
                    else -> throw IllegalStateException("Unhandled type of control: ${item.target.name}.")
                }
            }.also {
                // Kept in a field so the presenter callbacks can push items and laterality into
                // the same adapter the list shows.
                this@ExpandedControlFragment.adapter = it
                setAdapter(it)
            }

            val layoutManager = LinearLayoutManager(this@ExpandedControlFragment.context)
            layoutManager.initialPrefetchItemCount = 4
            setLayoutManager(layoutManager)
        }
    }

    override fun onLateralityChanged(laterality: Laterality) {
        adapter.setLaterality(laterality)
    }

    override fun onControlsUpdated(controls: List<Control<*>>) {
        adapter.setItems(controls)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_expanded_control, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A dialog found under this tag was restored by the fragment manager and has no pending
        // timed dismiss. It is closed here, and the field is cleared so onShowErrors can show
        // errors again.
        parentFragmentManager
            .findFragmentByTag(TAG_MVBT_ERROR_DIALOG)
            ?.let { it as MvbtErrorDialogFragment }
            ?.dismiss()
        dialog = null
    }

    /**
     * Read from the arguments on each access. requireArguments throws unless the fragment has
     * arguments, and a missing key reads as 0.
     */
    private val parentControlTarget: ControlTarget
        get() = ControlTarget.fromId(requireArguments().getInt(ARG_PARENT_TARGET_ID))

    override fun onShowErrors(error: MvbtError) {
        // Shows only one error dialog at a time. It is skipped once state is saved, because
        // showNow would throw then.
        if (dialog == null && !parentFragmentManager.isStateSaved) {
            val dialogFragment = MvbtErrorDialogFragment
                .newInstance(error)
                .apply {
                    setStyle(
                            DialogFragment.STYLE_NORMAL,
                            R.style.Theme_App_Dialog_MvbtError
                    )
                }

            // Registered before showing. dismissAllowingStateLoss still works if state gets saved
            // during the MVBT_ERROR_DURATION wait, and clearing the field lets the next error
            // show.
            post(MVBT_ERROR_DURATION) {
                dialogFragment.dismissAllowingStateLoss()
                dialog = null
            }
            // showNow commits at once, so the dialog is in the fragment manager before the field
            // points to it.
            dialogFragment.showNow(parentFragmentManager, TAG_MVBT_ERROR_DIALOG)

            dialog = dialogFragment
        }
    }

    override fun onStart() {
        super.onStart()

        // An unsupported parent target throws here through title.
        requireActivity().setTitle(title)

        animator.start()
    }

    override fun onStop() {
        animator.stop()
        super.onStop()
    }

    override fun onShowAlerts(alarms: List<AlarmItem>, laterality: Laterality) {
        if (!parentFragmentManager.isStateSaved) {
            // If a dialog with this tag exists, the elvis yields it and nothing is shown or
            // retitled. Otherwise a new one is titled from these alarms and this laterality.
            parentFragmentManager
                .findFragmentByTag(TAG_ALERTS_DIALOG)
                ?: ProcessorAlertsDialogFragment.newInstance()
                        .apply {
                            dialogTitle = ResourceUtils
                                    .getAlertsDialogTitle(requireContext(), alarms, laterality)
                        }.show(parentFragmentManager, TAG_ALERTS_DIALOG)
        }
    }

    override fun showError(e: ExpandedControl.Error) {
        // Calls the default in ExpandedControl.View, not the BaseMvpFragment path.
        super<ExpandedControl.View>.showError(e)
    }

    override fun createPresenter(): ExpandedControl.Presenter = component
            .expandedControlPresenter()
            .apply {
                // The presenter gets its scope from the arguments when it is created.
                parentControlTarget = this@ExpandedControlFragment.parentControlTarget
            }

    private val title: String
        get() = when (parentControlTarget) {
            ControlTarget.VOLUME -> R.string.title_expanded_control_level
            ControlTarget.PROGRAM -> R.string.title_expanded_control_program
            ControlTarget.AUDIO_SOURCE -> R.string.title_expanded_control_audio_source
            else -> throw IllegalStateException("Illegal state of expanded type: ${parentControlTarget.id}.")
        }.let {
            getString(it)
        }

    /**
     * Null sides pass through, and any non-null side that is not a LevelValue throws. For example,
     * (LevelValue, null) becomes Nullable(LevelValue, null).
     */
    private fun BiPair.Nullable<ControlValue>.toLevelValuePair() : BiPair.Nullable<LevelValue> {
        // Copied into locals so the check and the casts below read the same values.
        val left = left
        val right = right
        if (
            (left != null && left !is LevelValue) ||
            (right != null && right !is LevelValue)
        ) {
            throw IllegalArgumentException("Values are not LevelValue")
        }
        return BiPair.Nullable(left as LevelValue?, right as LevelValue?)
    }

    /**
     * The binder receives a label, a drawable id and an input state, where -1 means the row shows
     * no state. Any target not matched, MASTER_VOLUME included, gets the master volume label.
     */
    private fun bindItemView(item: Control<*>, binder: (String, Int, Int) -> Unit) {
        when (item.target) {
            ControlTarget.SENSITIVITY -> {
                binder(
                        when (parentControlTarget) {
                            ControlTarget.VOLUME -> R.string.control_sensitivity
                            ControlTarget.AUDIO_SOURCE -> R.string.control_microphone_volume
                            else -> throw IllegalStateException("Invalid type for sensitivity control.")
                        }.let { getString(it) },
                        R.drawable.ic_microphone,
                        -1
                )
            }
            ControlTarget.BASS -> {
                binder(
                        getString(R.string.control_bass),
                        R.drawable.ic_bass,
                        -1
                )
            }
            ControlTarget.TREBLE -> {
                binder(
                        getString(R.string.control_treble),
                        R.drawable.ic_treble,
                        -1
                )
            }
            ControlTarget.SECOND_STREAM_GAIN ->  {
                bindSecondStreamGainItemView(item, binder)
            }
            else ->
                binder(
                        getString(R.string.control_master_volume),
                        R.drawable.ic_master_volume,
                        -1
                )
        }
    }

    private fun bindSecondStreamGainItemView(
        item: Control<*>,
        binder: (String, Int, Int) -> Unit
    ) {
        val leftLevelValue = item.values.left
        val rightLevelValue = item.values.right

        // A side that is null or not a WithAudioSource becomes null here, so it adds no state,
        // input or icon.
        val leftAudioSourceLevelValue = leftLevelValue as? LevelValue.WithAudioSource?
        val rightAudioSourceLevelValue = rightLevelValue as? LevelValue.WithAudioSource?

        // If either side is active, then the overall state is active
        val activeState = setOf(
            leftAudioSourceLevelValue?.currentAudioInputState,
            rightAudioSourceLevelValue?.currentAudioInputState,
        ).filterNotNull()

        // ACTIVE beats STANDBY across both sides. Left STANDBY with right ACTIVE gives 2, left
        // STANDBY with right missing gives 1, and no states give -1.
        val overallActiveState = when {
            // Either side of the CI is active
            activeState.contains(StatusCurrentAudioInputActiveVal.Enum.ACTIVE) -> {
                2
            }
            // Otherwise either side of the CI is on standby
            activeState.contains(StatusCurrentAudioInputActiveVal.Enum.STANDBY) -> {
                1
            }
            else -> {
                // Neither side is active nor on standby
                -1
            }
        }

        // The title and icon are both worked out from the two sides' current inputs, either of
        // which may be null.
        binder(
            getString(
                ResourceUtils.getSecondStreamAudioSourceTitle(
                    leftAudioSourceLevelValue?.currentAudioInput,
                    rightAudioSourceLevelValue?.currentAudioInput
                )
            ),
            ResourceUtils.getSecondStreamAudioSourceIcon(
                leftAudioSourceLevelValue?.currentAudioInput,
                rightAudioSourceLevelValue?.currentAudioInput
            ),
            overallActiveState
        )
    }

    /**
     * A new animator is fetched on each access. onStart and onStop therefore each call a separate
     * synchronizedAnimator result.
     */
    private val animator: AlphaDrawableAnimator
        get() = requireContext().synchronizedAnimator

    companion object {
        /**
         * Passed to post as the wait before the error dialog is dismissed.
         */
        private const val MVBT_ERROR_DURATION = 2500L

        private const val ARG_PARENT_TARGET_ID = "PARENT_TARGET_ID"

        private const val TAG_MVBT_ERROR_DIALOG = "MVBT_ERROR_DIALOG"
        private const val TAG_ALERTS_DIALOG = "ALERTS_DIALOG"

        /**
         * The only shown place that writes ARG_PARENT_TARGET_ID, which parentControlTarget needs.
         */
        fun newInstance(parentTargetId: Int) = ExpandedControlFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARENT_TARGET_ID, parentTargetId)
                    }
                }
    }
}

// NON-NLS-END
