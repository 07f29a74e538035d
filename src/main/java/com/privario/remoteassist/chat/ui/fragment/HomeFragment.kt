/*
 * Builds the remote-assist home screen in Compose and forwards its navigation, link and continue
 * actions to HomeViewModel. While the fragment's view is started, it collects the view model's
 * error stream and shows a dialog above the screen whenever that stream holds a Throwable.
 * providerFactory must be set in onCreate, because the view model delegate reads it only when the
 * view model is first accessed.
 */
package com.privario.remoteassist.chat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.fragment.app.viewModels
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.ui.compose.screen.DrawableResource
import com.privario.remoteassist.chat.ui.compose.screen.HomeScreen
import com.privario.remoteassist.chat.ui.compose.screen.createRemoteAssistScreen
import com.privario.remoteassist.chat.viewmodel.HomeViewModel
import com.privario.sabretooth.ui.compose.components.ButtonProperties
import com.privario.sabretooth.ui.compose.components.DialogView
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable

class HomeFragment : BaseFragment() {

    /**
     * Mutable so tests can swap the strings; the value is read each time HomeScreen is composed.
     */
    @VisibleForTesting
    var titleResId: Int = R.string.remote_assist_home_sceen_title

    @VisibleForTesting
    var contentResId: Int = R.string.ral_home_arrangement_content

    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle setup before use.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because the factoryProducer lambda there returns this
        // field the first time viewModel is used.
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view model is scoped to this fragment, so it survives configuration changes while
        // the view and this delegate are rebuilt.
        val viewModel by viewModels<HomeViewModel>(factoryProducer = { providerFactory })

        return createRemoteAssistScreen(
            onNavigationClick = { viewModel.onNavigateBack() },
            backgroundRes = DrawableResource(R.drawable.bg_remote_entry),
            titleRes = R.string.remote_assist_title,
            navigationIcon = R.drawable.ic_remote_check_close
        ) {
            // remember keeps a single subscription across recompositions instead of subscribing
            // again on each one. The initial Option.Empty maps to null, so no dialog appears until
            // the stream emits an error.
            val errorState = remember {
                viewModel.errorStateObservable.subscribeWhenStarted(viewLifecycleOwner)
            }.collectAsState(initial = Option.Empty).value.toNullable()

            // Outside taps and back presses are ignored because onDismissRequest is empty, so only
            // the primary button can react. If getErrorDialogText returns null, no dialog is drawn
            // even though an error is present.
            if (errorState != null) {
                errorState.getErrorDialogText(
                    configuration = viewModel.appConfiguration
                )?.let { errorDialogTexts ->

                    DialogView(
                        title = errorDialogTexts.title,
                        description = errorDialogTexts.description,
                        primaryButtonProperties = ButtonProperties(
                            text = errorDialogTexts.primaryButtonText,
                            onClick = { viewModel.errorDialogOnPrimaryButtonClicked() }
                        ),
                        onDismissRequest = {}
                    )
                }
            }
            // Always composed, even when an error dialog is shown on top of it.
            HomeScreen(
                titleResId = titleResId,
                contentResId = contentResId,
                onLinkClick = { viewModel.learnMoreRequested() },
                onButtonClick = { viewModel.continuePressed() }
            )
        }
    }
}
