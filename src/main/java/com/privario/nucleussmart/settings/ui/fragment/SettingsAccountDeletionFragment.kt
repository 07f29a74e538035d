/*
 * Lets the user request deletion of their account. The Compose layout shows the view model's
 * submission state and loading flag, sends the deletion intent to the view model, and its back
 * action calls the activity's onBackPressed. Messages from the view model are observed once the
 * view exists, and each one opens a confirmation or failure dialog or closes the current one. Both
 * dialogs send the deletion request from their positive button and report closing through
 * onMessageDismissed. providerFactory is set in onCreate and must be in place before viewModel is
 * first read.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.createViewModelLazy

import com.privario.nucleussmart.core.util.mvvm.observeNonNull
import com.privario.nucleussmart.core.util.view.showSimpleDialog
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsAccountDeletion
import com.privario.nucleussmart.settings.screen.SettingsAccountDeletion.ViewModel.Message
import com.privario.nucleussmart.settings.ui.layout.SettingsAccountDeletionLayout
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.ui.compose.ButtonProperties
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.util.composeContent
import com.privario.spapi.util.doNothing

internal class SettingsAccountDeletionFragment : BaseFragment() {

    /**
     * The view model is built lazily from providerFactory, so it must not be read before onCreate
     * assigns that factory.
     */
    private val viewModel by createViewModelLazy(
        SettingsAccountDeletion.ViewModel::class,
        { viewModelStore },
        factoryProducer = { providerFactory }
    )
    /**
     * Holds the dialog that is currently shown, so that a new message or the teardown of the view
     * can close it.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        providerFactory = getComponent().provideViewModelProviderFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = composeContent {
        SettingsAccountDeletionLayout(
            viewModel.requestSubmissionState,
            viewModel.showLoading,
            viewModel::intendToRequestAccountDeletion,
            requireActivity()::onBackPressed
        )
    }

    override fun onDestroyView() {
        // Closes any open dialog before the view is destroyed, so that it does not outlive the
        // view.
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Messages are observed only from here, after the view exists, because each one may open a
        // dialog.
        observeNonNull(viewModel.message, ::onShowDialog)
    }

    private fun onShowDialog(message: Message) {

        // Ensure only one dialog is visible at any point in time.
        dialog?.dismiss()

        // Dismiss leaves no dialog stored, so the next message or onDestroyView has nothing to
        // close.
        dialog = when (message) {
            is Message.Show.Confirmation -> showConfirmationDialog()
            is Message.Show.RequestFailure -> showRequestFailureDialog()
            is Message.Dismiss -> null
        }
    }

    /**
     * Confirming sends the actual deletion request, and Cancel does nothing of its own. Closing
     * the dialog reports back to the view model through onClosed.
     */
    private fun showConfirmationDialog() = showSimpleDialog(
        messageRes = R.string.settings_account_deletion_confirmation_dialog_message,
        positiveButton = ButtonProperties(
            R.string.settings_account_deletion_confirmation_dialog_positive_button_label,
            viewModel::requestAccountDeletion
        ),
        negativeButton = ButtonProperties(R.string.btn_lbl_cancel, ::doNothing),
        onClosed = viewModel::onMessageDismissed
    )

    /**
     * Retry sends the same request as the confirmation dialog does.
     */
    private fun showRequestFailureDialog() = showSimpleDialog(
        messageRes = R.string.error_no_internet_connection_generic_message,
        titleRes = R.string.title_operation_failed,
        positiveButton = ButtonProperties(
            R.string.error_no_internet_connection_retry,
            viewModel::requestAccountDeletion
        ),
        negativeButton = ButtonProperties(R.string.btn_lbl_cancel, ::doNothing),
        onClosed = viewModel::onMessageDismissed
    )

    companion object {
        fun newInstance() = SettingsAccountDeletionFragment()
    }
}
