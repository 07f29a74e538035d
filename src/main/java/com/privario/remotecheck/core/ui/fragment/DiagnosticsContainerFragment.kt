/*
 * Hosts a fragment with no visible content that only shows diagnostics dialogs when its presenter
 * asks for them. It routes the dialog's button events back out. Exit goes to the activity's
 * navigation, and sending diagnostics or contacting customer care goes to the presenter. Sending
 * diagnostics also passes along the location given to newInstance. The presenter can answer the
 * customer-care request through onContactCustomerCare with a URL to open.
 */
package com.privario.remotecheck.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.screen.DiagnosticsContainer
import com.privario.remotecheck.core.screen.DiagnosticsState
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.RemoteCheckAudioTestDialogNotifier
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent

internal class DiagnosticsContainerFragment : BaseMvpFragment<DiagnosticsContainer.View, DiagnosticsContainer.Presenter>(),
  DialogEventsInterceptor, DiagnosticsContainer.View {

  /**
   * Read from the arguments on every access; if the key is missing it yields an empty string
   * rather than failing.
   */
  private val location: String
    get() = requireArguments().getString(ARG_LOCATION, "")

  private val dialogNotifier = RemoteCheckAudioTestDialogNotifier()

  /**
   * The lambdas read presenter only when a dialog event fires, so it does not have to exist while
   * this field is built.
   */
  override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
    DefaultDialogTypeEventsHandler(
      this,
      onExitConfirmed = ::onExitConfirmed,
      onSendDiagnostics = { presenter.processSendDiagnostics(location) },
      onContactCustomerService = { presenter.processContactCustomerCare() }
    )
  )

  private fun onExitConfirmed() {
    // Exiting goes through the activity's navigation contract rather than removing this fragment
    // itself.
    with(requireActivity().getNavigation<DiagnosticsContainerNavigation>()) { onDiagnosticsContainerExit() }
  }

  override fun createPresenter() = getCoreComponent().provideDiagnosticsContainerPresenter()

  override fun onContactCustomerCare(url: String) {
    startSafeUriIntent(url)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Empty view; this fragment only hosts the diagnostics dialogs
    return View(requireContext())
  }

  override fun onShowDiagnosticsDialog(state: DiagnosticsState) {
    dialogNotifier.showDiagnosticsDialog(this, state)
  }

  companion object {

    private const val ARG_LOCATION = "location"

    /**
     * The location is kept in the arguments so it survives fragment recreation.
     */
    fun newInstance(location: String) = DiagnosticsContainerFragment().apply {
      arguments = bundleOf(ARG_LOCATION to location)
    }

  }

}
