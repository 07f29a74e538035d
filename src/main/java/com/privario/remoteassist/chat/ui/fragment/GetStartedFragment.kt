/*
 * Hosts the remote-assist "get started" screen: a Compose layout built by createRemoteAssistScreen
 * that lists checks in an embedded RecyclerView, shows a continue button, and may show a dialog
 * for disabling streaming. All data comes from GetStartedViewModel flows, each subscribed against
 * the view lifecycle, and user actions are passed straight back to the view model. The view model
 * factory must be set in onCreate before onCreateView first touches the lazy viewModel. A separate
 * coroutine opens the system Bluetooth settings whenever the view model reports that streaming
 * could not be turned off automatically.
 */
package com.privario.remoteassist.chat.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.di.getChatComponent
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.ui.adapter.GetStartedChecksAdapter
import com.privario.remoteassist.chat.ui.adapter.TypeComparableDiffUtils
import com.privario.remoteassist.chat.ui.compose.screen.DisableStreamingDialog
import com.privario.remoteassist.chat.ui.compose.screen.GetStartedScreen
import com.privario.remoteassist.chat.ui.compose.screen.createRemoteAssistScreen
import com.privario.remoteassist.chat.viewmodel.GetStartedViewModel
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.fragment.BaseFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GetStartedFragment : BaseFragment() {

    /**
     * Lazy: the factory lambda reads providerFactory only on first access, which happens in
     * onCreateView, after onCreate has assigned it.
     */
    private val viewModel: GetStartedViewModel by viewModels { providerFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        /*
         * Go to the system "Bluetooth" menu when streaming could not be disabled automatically.
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // Only a true value triggers navigation; false emissions are ignored.
            viewModel.failedToAutoDisableStreamingObservable
                .subscribeWhenStarted(lifecycleOwner = viewLifecycleOwner)
                .collect { if (it) goToAshaSettings() }
        }

        // The first lambda handles back navigation, the null fills the second slot and the
        // drawable is the back arrow icon.
        return createRemoteAssistScreen(
            { viewModel.onNavigateBack() },
            null,
            R.drawable.ral_ic_arrow_back_24,
            content = { contentPadding ->
                val checks by remember {
                    // Wrapped in remember so the same flow is collected across recompositions; the
                    // list starts empty until the first emission.
                    viewModel.checks.subscribeWhenStarted(lifecycleOwner = viewLifecycleOwner)
                }.collectAsState(emptyList())

                val disableStreamingDialogState = viewModel.disableStreamingDialogStateObservable
                    .subscribeWhenStarted(lifecycleOwner = viewLifecycleOwner)
                    .collectAsState(TypedDialogState.Dismissed).value

                val continueButtonEnabled by remember {
                    // Starts disabled, so the button cannot be pressed before the view model has
                    // reported its state.
                    viewModel.continueButtonEnabled
                        .subscribeWhenStarted(lifecycleOwner = viewLifecycleOwner)
                }.collectAsState(false)

                GetStartedScreen(
                    onButtonClick = { viewModel.continuePressed() },
                    isButtonEnabled = continueButtonEnabled,
                    itemsList = {
                        AndroidView(
                            factory = { context ->
                                RecyclerView(context).apply {
                                    // The factory runs once per view, so the adapter created here
                                    // is the same one cast back in update.
                                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = GetStartedChecksAdapter()
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                    )
                                }
                            },
                            update = { view ->
                                (view.adapter as GetStartedChecksAdapter).apply {
                                    // Update reruns whenever the checks state read below changes,
                                    // so each run diffs the previous list against the newest one.
                                    val oldItems = items
                                    val result = DiffUtil.calculateDiff(
                                        TypeComparableDiffUtils(
                                            oldItems,
                                            checks,
                                        )
                                    )
                                    // Items are swapped before dispatch because the dispatched
                                    // notifications rebind rows, and those binds must read the new
                                    // list; dispatching first would bind stale data.
                                    items = checks
                                    result.dispatchUpdatesTo(this)
                                }
                            },
                        )
                    }
                )

                if (disableStreamingDialogState is TypedDialogState.Shown) {
                    // The Boolean carried by the Shown state drives the loading indicator, so the
                    // dialog stays visible while the view model is disabling streaming.
                    DisableStreamingDialog(
                        onPrimaryButtonClicked = { viewModel.disableStreaming() },
                        onSecondaryButtonClicked = { viewModel.onIgnoreDisablingStreaming() },
                        isLoading = (disableStreamingDialogState as TypedDialogState.Shown<Boolean>).value,
                    )
                }
            },
        )
    }

    private fun goToAshaSettings() {
        // requireActivity throws if the fragment is no longer attached to an activity.
        requireActivity().startSafeIntent(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the Bluetooth settings screen, so the view
        // model can re-evaluate its checks after any change made there.
        viewModel.onViewStarted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must happen before any access to viewModel, since the lazy delegate reads this factory.
        providerFactory = getChatComponent().provideViewModelProviderFactory()
    }

    companion object {
        /**
         * Creates a new [GetStartedFragment] instance.
         */
        fun newInstance() = GetStartedFragment()
    }
}
