/*
 * Shows a list of controls in a RecyclerView along with an in-app notifications view and a logo
 * view, as the view half of an MVP pair whose presenter comes from the component. onViewCreated
 * builds the adapter and links its click, value-change and state listeners to presenter calls, and
 * the presenter sends data back through the RootControl.View callbacks such as onControlsUpdated.
 * Control lists that arrive while the adapter reports a moving state are held in postponedControls
 * and applied from the state listener once movement ends. The expanded control id is given to the
 * presenter in onDestroyView and read back when the view is created again.
 */
package com.privario.nucleussmart.controls.ui.fragment.control

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.FragmentRootControlBinding
import com.privario.nucleussmart.controls.model.InAppNotifications
import com.privario.nucleussmart.controls.screen.control.RootControl
import com.privario.nucleussmart.controls.ui.activity.ExpandedControlActivity
import com.privario.nucleussmart.controls.ui.adapter.RootControlAdapter
import com.privario.nucleussmart.controls.ui.view.InAppNotificationsView
import com.privario.nucleussmart.controls.util.AlphaDrawableAnimator
import com.privario.nucleussmart.controls.util.synchronizedAnimator
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.controls.util.adapter.ControlsDiffCallback
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

class RootControlFragment : BaseMvpFragment<RootControl.View, RootControl.Presenter>(),
    RootControl.View {

    companion object {
        private const val ARG_EXPANDED_ALARM_ID = "EXPANDED_ALARM_ID"

        /**
         * The alarm id is stored only when it is non-null. onViewCreated reads it with a default
         * of -1 and ignores negative values, so both a missing id and a negative id leave every
         * notification collapsed.
         */
        fun newInstance(expandedAlarmId: Int? = null) = RootControlFragment().apply {
            arguments = Bundle(1).apply {
                expandedAlarmId?.let { putInt(ARG_EXPANDED_ALARM_ID, it) }
            }
        }
    }

    override val bindingWrapper = ViewBindingWrapper(FragmentRootControlBinding::inflate)

    internal lateinit var adapter: RootControlAdapter

    private lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Holds the latest list received during a transition. A later update overwrites it, so only
     * the newest list is replayed, and it is set back to null once applied.
     */
    private var postponedControls: List<Control<*>>? = null

    /**
     * Binds the title and icon of given [item] using given [binder].
     *
     * @param item Control item which value should be bind.
     */
    fun bindItemView(
        item: Control<*>,
        binder: (title: String, icon: Int, control: Int) -> Unit
    ) {
        // Each handled target passes a localized title, a drawable id and -1 as the third
        // argument. PROGRAM and AUDIO_SOURCE pass 0 as the icon. Any other target returns without
        // calling binder, so that item's view is left as it was.
        when (item.target) {
            ControlTarget.MASTER_VOLUME -> {
                binder.invoke(
                    getString(R.string.control_master_volume),
                    R.drawable.ic_master_volume,
                    -1
                )
            }
            ControlTarget.BASS -> {
                binder.invoke(getString(R.string.control_bass), R.drawable.ic_bass, -1)
            }
            ControlTarget.TREBLE -> {
                binder.invoke(getString(R.string.control_treble), R.drawable.ic_treble, -1)
            }
            ControlTarget.SENSITIVITY -> {
                binder.invoke(
                    getString(R.string.control_sensitivity),
                    R.drawable.ic_microphone,
                    -1
                )
            }
            ControlTarget.VOLUME -> {
                binder.invoke(
                    getString(R.string.control_volume),
                    R.drawable.ic_master_volume,
                    -1
                )
            }
            ControlTarget.PROGRAM -> {
                binder.invoke(getString(R.string.control_program), 0, -1)
            }
            ControlTarget.AUDIO_SOURCE -> {
                binder.invoke(getString(R.string.control_audio_source), 0, -1)
            }
            else -> return
        }
    }

    /**
     * Read from the context on every access instead of being cached, so onStart and onStop work
     * with whatever instance the context returns.
     */
    private val animator: AlphaDrawableAnimator
        get() = requireContext().synchronizedAnimator

    private val binding: FragmentRootControlBinding
        get() = bindingWrapper.requireBinding()

    override fun createPresenter(): RootControl.Presenter = getComponent()
        .rootControlPresenter()

    override fun onCollapseNotification() {
        binding.viewNotifications.setExpandedNotification(null, animate = true)
    }

    override fun onControlsCollapsed() {
        binding.viewNotifications.setUnfocused(false, animate = true)
    }

    override fun onControlsExpanded() {
        binding.viewNotifications.setUnfocused(true, animate = true)
    }

    override fun onControlsUpdated(controls: List<Control<*>>) {
        // The obstruction height grows with the number of controls. For example, 3 controls with a
        // 48px title height give 144px. It is set even when the list itself is postponed.
        val verticalInset = controls.size * resources.getDimensionPixelSize(
            R.dimen.control_title_root_control_height
        )
        binding.viewLogo.setObstructionHeight(verticalInset)

        if (adapter.state.moving) {
            // Post this if view in transition to prevent layout issues.
            postponedControls = controls
            return
        }
        postponedControls = null

        // Change list order so _view_ items order is correct.
        val newControls = controls.reversed()
        val prevControls = adapter.items
        // The diff runs from the adapter's current items to the reversed list. The items are
        // replaced before dispatching, so rebinds caused by the dispatch read the new list.
        val diffUtilResult = DiffUtil.calculateDiff(ControlsDiffCallback(prevControls, newControls))
        adapter.items = newControls
        diffUtilResult.dispatchUpdatesTo(adapter)
    }

    override fun onDestroyView() {
        adapter.clearAnimation()
        binding.recycler.clearAnimation()
        binding.viewLogo.endAnimation()
        // Stored before the view is torn down so the next onViewCreated can restore the same
        // expanded control through getCachedExpandedTargetId.
        presenter.setCachedExpandedTargetId(adapter.expandedTargetId)
        super.onDestroyView()
    }

    override fun onDismissNotification(notification: AcknowledgeableAlarm) {
        binding.viewNotifications.dismissItem(notification)
    }

    override fun onExpandControl(id: Int, force: Boolean) {
        // Expansion is deferred through post with a 500L delay and is not run at once.
        post(500L) {
            adapter.expandControl(id, force)
        }
    }

    override fun onExpandNotification(id: Int) {
        binding.viewNotifications.setExpandedNotification(id, animate = true)
    }

    override fun onLateralityChanged(laterality: Laterality) {
        adapter.laterality = laterality
    }

    override fun onShowInAppNotifications(
        laterality: Laterality,
        notifications: InAppNotifications
    ) {
        binding.viewNotifications.laterality = laterality
        binding.viewNotifications.updateNotifications(notifications)
    }

    override fun onShowMore(control: Control<*>) {
        Intent(context, ExpandedControlActivity::class.java)
            .putExtra("TARGET_ID", control.target.id)
            .also { startDemoableActivity(it) }
    }

    override fun onShowSettingsAudioStreaming() {
        requireContext().getNavigation().run { requireActivity().onHomeSettingsAudioStreaming() }
    }

    override fun onStart() {
        super.onStart()
        // Started here and stopped in onStop before super, so the shared animator runs only while
        // the fragment is started.
        animator.start()
    }

    override fun onStop() {
        animator.stop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disable change animations so updating existing items won't cause flickering
        (binding.recycler.itemAnimator as DefaultItemAnimator).apply { supportsChangeAnimations = false }

        // Create and setup root controls recycler view
        val cachedExpandedTargetId = presenter.getCachedExpandedTargetId()

        // Create adapter
        val ctx = requireContext()
        // The adapter starts with the cached expanded id, which brings back the control that was
        // expanded before the view was destroyed. bindItemView supplies each row's title and icon.
        val adapter = RootControlAdapter(ctx, cachedExpandedTargetId, ::bindItemView).apply {

            // Listen for more clicks
            onControlMoreClickListener = { presenter.more(it) }
        }

        // Listen for updates
        adapter.onControlValueChangeListener = { control: Control<*>, values ->
            when (control.target) {
                // The expected value type of toValuePair is inferred from each presenter setter.
                // Any other target throws, so the adapter must report value changes only for
                // PROGRAM, VOLUME and AUDIO_SOURCE.
                ControlTarget.PROGRAM -> presenter.setProgram(values.toValuePair())
                ControlTarget.VOLUME -> presenter.setVolume(values.toValuePair())
                ControlTarget.AUDIO_SOURCE -> presenter.setAudioSource(values.toValuePair())
                else -> throw IllegalStateException("Unhandled type of control.")
            }
        }

        // Enable adapter on recycler view
        binding.recycler.adapter = adapter
        // The lateinit field is assigned only here. A presenter callback that reaches adapter
        // before onViewCreated runs would throw UninitializedPropertyAccessException.
        this.adapter = adapter

        // Set layout manager
        val layoutManager = LinearLayoutManager(ctx).apply { reverseLayout = true }
        binding.recycler.layoutManager = layoutManager
        this.layoutManager = layoutManager

        // Listen for updates
        adapter.onStateChangedListener = { (expOrColl, _) ->

            // Toggle logo visibility
            binding.viewLogo.setVisible(!expOrColl.expanded)

            // Set expanded control
            presenter.setExpandedControl(expOrColl.expandedTargetId)

            // Process expand and collapse
            if (expOrColl.expanded) presenter.processControlsExpanded()
            else presenter.processControlsCollapsed()


            postponedControls?.let {
                // The replay is queued on the recycler instead of running inside the state
                // callback. It checks the moving flag captured with this state, and checks
                // postponedControls again because an earlier queued replay may already have
                // applied it.
                binding.recycler.post {
                    if (!expOrColl.moving && postponedControls != null) {
                        onControlsUpdated(postponedControls!!)
                        postponedControls = null
                    }
                }
            }
        }

        // Prepare notifications view
        binding.viewNotifications.run {
            notificationListener = object : InAppNotificationsView.NotificationListener {

                override fun onAlarmClick(
                    position: Int,
                    notification: AcknowledgeableAlarm
                ) {
                    // Passes whether the notifications view is unfocused and whether the clicked
                    // alarm is the one currently expanded, so the presenter can tell a first click
                    // from a click on an expanded alarm.
                    presenter.processAcknowledgeableAlarmClick(
                        notification,
                        unfocused,
                        expandedNotificationId == notification.id)
                }

                override fun onAlarmDismiss(position: Int, notification: AcknowledgeableAlarm) {
                    presenter.processNotificationDismiss(notification)
                }

                override fun onSystemSoundsClick() {
                    presenter.processSystemSoundsClick()
                }
            }
        }

        // Expand alarm if requested
        arguments?.getInt(ARG_EXPANDED_ALARM_ID, -1).takeIf { it != null && it >= 0 }?.let {
            // Applied without animation because this is the initial state of a freshly created
            // view.
            binding.viewNotifications.setExpandedNotification(it, animate = false)
        }

        // Update logo view container height
        binding.viewLogo.run {
            // Keeps the logo's container height equal to the fragment root's height after every
            // layout change, including rotations and inset changes.
            view.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                setContainerHeight(bottom - top)
            }
        }

        // Set logo visibility
        binding.viewLogo.setVisible(cachedExpandedTargetId == null)
    }

    /**
     * Ensures both values of the pair are of the expected type [V].
     */
    private inline fun <reified V : ControlValue> BiPair.Nullable<ControlValue>.toValuePair(): BiPair.Nullable<V> {

        // Copied into locals so the type checks below can smart cast them. The properties of the
        // pair could not be smart cast.
        val left = this.left
        val right = this.right

        // Ensure each value conforms to expected type
        if (left !is V? || right !is V?) {
            // A value that is neither null nor of type V fails here. For example, a pair with a
            // null left and a V right passes, but a right of another ControlValue subtype throws.
            throw IllegalArgumentException("Values are not ${V::class.java.simpleName}")
        }

        // Both locals are now smart cast to V?, so nulls pass through unchanged in the new pair.
        return BiPair.Nullable(left, right)
    }

    override fun showError(e: RootControl.Error) {
        // Explicitly uses the default showError from RootControl.View instead of the
        // implementation inherited from BaseMvpFragment.
        super<RootControl.View>.showError(e)
    }
}
