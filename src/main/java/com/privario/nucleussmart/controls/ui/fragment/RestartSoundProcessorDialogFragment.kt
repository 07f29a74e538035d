package com.privario.nucleussmart.controls.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.controls.viewmodels.RestartSoundProcessorDialogViewModel
import com.privario.sabretooth.ui.compose.components.DialogView
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.createComposeScreen
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.contentTextSize
import com.privario.sabretooth.ui.compose.util.remoteAssistTitleTextStyle
import com.privario.sabretooth.ui.compose.util.remoteAssistContentTextStyle
import com.privario.sabretooth.ui.fragment.BaseDialogFragment
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.util.createContainer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RestartSoundProcessorDialogFragment : BaseDialogFragment() {

    var isDismissed = false
        private set

    /**
     * Sets the flag before dismiss() so anything reacting to the dismissal already sees
     * isDismissed as true. The flag is only set here, never by a back press or an outside touch.
     */
    private fun dismissDialog() {
        isDismissed = true
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before the viewModels delegate is first read in onCreateView, since
        // that delegate builds the view model with this factory.
        providerFactory = getComponent().provideViewModelProviderFactory()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Together with the DialogProperties below, the user cannot close the dialog by touching
        // outside or pressing back; it closes only when the view model emits a dismiss signal.
        dialog?.setCanceledOnTouchOutside(false)

        val viewModel: RestartSoundProcessorDialogViewModel by viewModels { providerFactory }
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // does not leak the fragment or dismiss a dialog whose view is gone. Only a true value
        // dismisses; false emissions are ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dismissDialogObservable.subscribeWhenStarted(viewLifecycleOwner)
                .collect { dismiss ->
                    if (dismiss) {
                        dismissDialog()
                    }
                }
        }

        return createContainer().apply {
            addView(createComposeScreen {
                // remember keeps one subscription across recompositions; without it each
                // recomposition would create a new flow and restart collection. Until the first
                // emission the dialog renders the CheckingMode state.
                val operationState by remember {
                    viewModel.operationStateObservable.subscribeWhenStarted(viewLifecycleOwner)
                }.collectAsState(initial = OperationState.CheckingMode)

                val modifier = Modifier
                    .padding(horizontal = defaultHorizontalPadding)
                    .wrapContentWidth()
                    .animateContentSize()
                // Title, description and button are each shown only when the current state
                // supplies a non-null value, so a state can omit any of them. The progress
                // indicator is shown only while restarting.
                DialogView(
                    modifier = modifier,
                    titleContent = {
                        operationState.getTitle()?.let { title ->
                            Text(
                                text = title,
                                modifier = Modifier.padding(bottom = 12.dp),
                                style = remoteAssistTitleTextStyle()
                            )
                        }
                    },
                    descriptionContent = {
                        operationState.getDescription()?.let { description ->
                            Text(
                                text = description,
                                modifier = Modifier.padding(bottom = defaultVerticalSpacing ),
                                fontSize = contentTextSize,
                                style = remoteAssistContentTextStyle()
                            )
                        }
                    },
                    showProgressIndicator = operationState.isRestarting,
                    showTopHorizontalDivider = true,
                    actionButtonContent = {
                        operationState.getButtonText()?.let { buttonText ->
                            PrimaryYellowButton(
                                buttonText = buttonText,
                                onClick = { viewModel.onActionButtonClicked() }
                            )
                        }
                    },
                    properties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false,
                        usePlatformDefaultWidth = false
                    ),
                )
            })
        }
    }
}
