/*
 * Shows processor alerts in a dialog that embeds ProcessorAlertsFragment as a child. Closing
 * either dismisses the dialog or finishes the whole activity, depending on the IS_DISMISSIBLE
 * argument. Back press, the toolbar navigation and the dismiss button all close through
 * handleDismiss. The presenter is started with the same flag in onStart, stopped in onStop, and
 * can close the dialog through onDismiss.
 */
package com.privario.remotecheck.core.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsFragment
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.DialogRemoteCheckFragmentProcessorAlertsBinding
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.screen.RemoteCheckProcessorAlertsModal
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.isGone

class RemoteCheckAlertsDialogFragment : BaseMvpDialogFragment<RemoteCheckProcessorAlertsModal.View, RemoteCheckProcessorAlertsModal.Presenter>(),
  RemoteCheckProcessorAlertsModal.View {

  override val bindingWrapper = ViewBindingWrapper(DialogRemoteCheckFragmentProcessorAlertsBinding::inflate)
  private val binding get() = bindingWrapper.requireBinding()

  private var buttonHeight: Int = 0
  private val isDismissible get() = requireArguments().getBoolean(ARG_IS_DISMISSIBLE)

  /**
   * When the dialog is not dismissible, closing it ends the activity, so the dialog never
   * disappears while the activity stays open.
   */
  private fun handleDismiss() {
    if (isDismissible) dismissAllowingStateLoss()
    else requireActivity().finish()
  }

  override fun createPresenter() = getCoreComponent().provideRemoteCheckProcessorAlertsModalPresenter()

  override fun onCreateDialog(savedInstanceState: Bundle?) =
    object : Dialog(requireActivity(), theme) {
      @Suppress("DeprecatedCallableAddReplaceWith")
      @Deprecated("")
      override fun onBackPressed() {
        handleDismiss()
      }
    }

  override fun onDismiss() {
    dismissAllowingStateLoss()
  }

  override fun onStart() {
    super.onStart()
    presenter.start(isDismissible)
  }

  override fun onStop() {
    // Stopping comes before super.onStop, mirroring start, which runs after super.onStart.
    presenter.stop()
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Caps the alert list's height so the list fits inside the dialog.
    val listMaxHeight = resources.getDimensionPixelSize(R.dimen.processor_alert_max_height)

    val alertsFragment = ProcessorAlertsFragment.newInstance(ProcessorAlertsFragment.BackgroundMode.DIALOG, ProcessorAlerts.Mode.REMOTE_CHECK)
      .apply {
        setListMaxHeight(listMaxHeight)
        setListAlpha(1f)
      }

    // Replace swaps out any child already in the container, such as one restored after recreation,
    // instead of stacking a second one.
    childFragmentManager.beginTransaction()
      .replace(R.id.container_fragment, alertsFragment)
      .commit()

    if (isDismissible) {
      // add margin at the bottom so it can show up the button without cutting the alerts product
      val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      val heightMeasureSpec = widthMeasureSpec
      (binding.btnDismiss.parent as View).apply {
        measure(widthMeasureSpec, heightMeasureSpec)
        buttonHeight = measuredHeight
      }
      // Example: if the button's parent measures 120 px, the alerts container gets a 120 px bottom
      // margin.
      binding.containerFragment.updateLayoutParams<ViewGroup.MarginLayoutParams> {
        bottomMargin = buttonHeight
      }
    }

    binding.toolbar.setNavigationOnClickListener { handleDismiss() }
    // The button is hidden when the dialog is not dismissible, but the toolbar still calls
    // handleDismiss, which then finishes the activity.
    binding.btnDismiss.isGone = !isDismissible
    binding.btnDismiss.setOnClickListener { handleDismiss() }
  }

  companion object {

    private const val ARG_IS_DISMISSIBLE = "IS_DISMISSIBLE"

    fun newInstance(isDismissible: Boolean) = RemoteCheckAlertsDialogFragment().apply {
      arguments = Bundle().apply {
        putBoolean(ARG_IS_DISMISSIBLE, isDismissible)
      }
      // The style is set in the factory so it applies before the dialog is created.
      setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_Custom)
    }
  }
}
