/*
 * Acts as the MVP view for the login screen: it hosts the `atlasLogin` login view, forwards that
 * view's loading-state events and the button clicks to the presenter, and shows whatever the
 * presenter asks for (dialogs, progress indicators, navigation, external intents). Lifecycle order
 * matters. `onViewCreated` wires the account manager and restores the streaming-dialog flag.
 * `onStart` passes `staleFromMillis` to the presenter and then subscribes to loading states.
 * `onStop` drops the subscription and records when the page went out of view. `onLoadLogin` clears
 * that timestamp again.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.util.FormatUtils
import com.privario.nucleussmart.core.util.view.setLongTitle
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentAtlasLoginBinding
import com.privario.nucleussmart.pairing.screen.AtlasLogin
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.createSpannedStringWithIcon
import com.privario.sabretooth.util.getStreamingSettingsDrawable
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.setInvisible
import com.privario.sabretooth.view.ProgressView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class AtlasLoginFragment :
    BaseMvpFragment<AtlasLogin.View, AtlasLogin.Presenter>(),
    AtlasLogin.View {

    companion object {

        private const val STATE_STREAMING_DISMISSED = "STREAMING_DISMISSED"

        private const val ARG_COUNT_STREAMING_ENABLED = "COUNT_STREAMING_ENABLED"

        /**
         * The count is stored in the fragment arguments rather than a field, so it survives
         * fragment recreation. It is read back through `countStreamingEnabled`, which falls back
         * to 0 if the key is missing.
         */
        fun newInstance(countStreamingEnabled: Int): AtlasLoginFragment =
            AtlasLoginFragment().apply {
                arguments = Bundle(1).apply {
                    putInt(ARG_COUNT_STREAMING_ENABLED, countStreamingEnabled)
                }
            }
    }

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var atlas: Atlas

    /**
     * Null while the login page counts as fresh. `onStop` sets it to `elapsedRealtime`, and
     * `onLoadLogin` and `onViewCreated` reset it to null. `onStart` hands the current value to
     * `presenter.start`.
     */
    private var staleFromMillis: Long? = null

    /**
     * Becomes true once the disable-streaming dialog is dismissed in any way, including after
     * either button. It is saved in instance state, and while true it stops
     * `onCheckDisableStreamingRequired` from asking the presenter again.
     */
    private var streamingDismissed: Boolean = false

    /**
     * Filled in `onStart` and emptied with `clear()` in `onStop`, so the same container can be
     * reused on every start.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override val bindingWrapper: ViewBindingWrapper<FragmentAtlasLoginBinding> =
        ViewBindingWrapper(FragmentAtlasLoginBinding::inflate)

    private val binding: FragmentAtlasLoginBinding
        get() {
            return bindingWrapper.requireBinding()
        }

    private val countStreamingEnabled: Int
        get() = requireArguments().getInt(ARG_COUNT_STREAMING_ENABLED, 0)

    /**
     * Swaps a progress indicator with an optional content view. The swap runs as the callback of
     * `startAnimation` or `stopAnimation` rather than immediately. For example, `visible = true`
     * shows `progressView` and hides `view`, and `visible = false` does the reverse.
     */
    private fun animate(progressView: ProgressView, visible: Boolean, view: View? = null) {
        fun changeVisibility() {
            progressView.setGone(!visible)
            view?.setGone(visible)
        }

        if (visible) {
            progressView.startAnimation { changeVisibility() }
        } else {
            progressView.stopAnimation { changeVisibility() }
        }
    }

    /**
     * Loading-state events are moved to the main thread before they reach the presenter. The
     * subscription goes into `disposables`, so `onStop` ends it. Because this runs on every
     * `onStart`, only one subscription is active per started period.
     */
    private fun listenLoadingState() {
        disposables += binding.atlasLogin.getLoadingStateObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { presenter.processLoginLoadStateChanged(it) }
    }

    override fun createPresenter(): AtlasLogin.Presenter = getComponent().atlasLoginPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        getComponent().inject(this)
    }

    /**
     * Consults the presenter only while the dialog has not been dismissed, passing along the count
     * from the arguments.
     */
    override fun onCheckDisableStreamingRequired() {
        if (!streamingDismissed) {
            presenter.processDisableStreamingRequired(countStreamingEnabled)
        }
    }

    override fun onContinueOnboarding() {
        requireContext().getNavigation().run { this@AtlasLoginFragment.onOnboardingNextStep() }
    }

    /**
     * Stops any load already in progress before loading the page for the new activation code.
     * Clearing `staleFromMillis` makes the next `onStart` treat the page as fresh.
     */
    override fun onLoadLogin(activationCode: String) {
        with(binding.atlasLogin) {
            stopLoading()
            loadLoginPage(activationCode)
        }
        staleFromMillis = null
    }

    override fun onOpenUrl(url: String) {
        startSafeUriIntent(url)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(STATE_STREAMING_DISMISSED, streamingDismissed)
    }

    override fun onShowBluetoothSettings() {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startSafeIntent(intent)
    }

    /**
     * A `Unilateral` laterality selects the "one" strings, and every other laterality selects the
     * "both" strings. Only the positive button calls the presenter. The dismiss listener marks the
     * dialog as handled no matter how it closed.
     */
    override fun onShowDisableStreaming(laterality: Laterality) {

        val titleRes: Int
        val messageRes: Int

        if (laterality is Laterality.Unilateral) {
            titleRes = R.string.login_dialog_disable_audio_streaming_title_one
            messageRes = R.string.login_dialog_disable_audio_streaming_message_one
        } else {
            titleRes = R.string.login_dialog_disable_audio_streaming_title_both
            messageRes = R.string.login_dialog_disable_audio_streaming_message_both
        }

        AlertDialog.Builder(requireActivity()).apply {
            setLongTitle(getText(titleRes))
            setMessage(
                with(requireContext()) {
                    createSpannedStringWithIcon(
                        context = this,
                        spannedStringRes = messageRes,
                        drawable = getStreamingSettingsDrawable()
                    )
                }
            )
            setPositiveButton(R.string.login_dialog_disable_audio_streaming_positive) { _, _ ->
                presenter.disableAudioStreaming()
            }
            setNegativeButton(R.string.login_dialog_disable_audio_streaming_negative, null)
            setOnDismissListener {
                streamingDismissed = true
            }
        }.show()
    }

    /**
     * While `visible` is true, the login view is hidden and the login progress is shown in its
     * place.
     */
    override fun onShowLoginProgress(visible: Boolean) {
        animate(
            progressView = binding.progressLogin,
            visible = visible,
            view = binding.atlasLogin
        )
    }

    /**
     * `setInvisible` keeps the button's layout space while the signup progress runs. No view is
     * passed, so `animate` toggles only the progress indicator.
     */
    override fun onShowSignupProgress(visible: Boolean) {
        binding.btnCreateNewAccount.setInvisible(visible)
        animate(progressView = binding.progressSignup, visible = visible)
    }

    override fun onStart() {
        super.onStart()

        // The presenter receives the stale timestamp from the last `onStop` (or null) before the
        // loading-state subscription is created.
        presenter.start(staleFromMillis)
        listenLoadingState()
    }

    override fun onStartTermsOfUse() {
        requireContext().getNavigation().run { this@AtlasLoginFragment.onAtlasStartTermsOfUse() }
    }

    override fun onStop() {
        // The subscription is cleared first, then the moment the page stopped is recorded with the
        // monotonic `elapsedRealtime` clock.
        disposables.clear()

        staleFromMillis = SystemClock.elapsedRealtime()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The account manager is set on the login view before anything else uses that view here.
        binding.atlasLogin.setAccountManager(accountManager)
        staleFromMillis = null

        // Defaults to false on a fresh creation. It is restored only when a saved state contains
        // the flag.
        streamingDismissed =
            savedInstanceState != null && savedInstanceState.getBoolean(
                STATE_STREAMING_DISMISSED,
                false
            )

        super.onViewCreated(view, savedInstanceState)

        // Hardware layer on API 23+, software layer below
        val layerType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE
        binding.atlasLogin.setLayerType(layerType, null)

        // Each button press is logged to analytics before the matching presenter action runs.
        binding.btnCreateNewAccount.setOnClickListener {
            getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(AnalyticsOnboardingButton.CREATE_ACCOUNT, AnalyticsOnboardingSection.LOGGED_IN)
            presenter.createNewAccount()
        }
        binding.btnLearnMore.apply {
            text = FormatUtils.getUnderlinedString(getString(R.string.login_learn_more))
            setOnClickListener {
                getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(AnalyticsOnboardingButton.LEARN_MORE, AnalyticsOnboardingSection.LOGGED_IN)
                presenter.learnMore()
            }
        }

        // The login progress starts out visible until the presenter reports otherwise through
        // `onShowLoginProgress`.
        binding.progressLogin.setGone(false)
    }

    /**
     * Each error type gets its own presentation. Only `GetSignupUrlFailed` offers a retry, and
     * that retry calls `createNewAccount` again.
     */
    override fun showError(e: AtlasLogin.Error) {
        when (e) {

            is AtlasLogin.Error.FailedToLoadPrivarioData -> {
                AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.login_connecting_privario_failed_description)
                    .setPositiveButton(R.string.login_connecting_privario_failed_positive, null)
                    .show()
            }

            is AtlasLogin.Error.GetSignupUrlFailed -> {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.error_no_internet_connection_title)
                    .setMessage(R.string.error_no_internet_connection_message)
                    .setPositiveButton(R.string.error_no_internet_connection_retry) { _, _ ->
                        presenter.createNewAccount()
                    }
                    .show()
            }

            is AtlasLogin.Error.PageNotAvailable -> {
                // A short toast, not a dialog, with no action for the user to take.
                Toast.makeText(context, R.string.login_page_not_available_error, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
