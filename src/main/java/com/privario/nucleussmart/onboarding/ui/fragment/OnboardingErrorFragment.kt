/*
 * Shows an onboarding error screen for one processor side, built from the arguments written by
 * newInstance. The error Type selects the message, the image, the title and what the single button
 * does. Clicks are passed to the presenter. The re-enabled and try-again View callbacks hand the
 * Type back to the host activity through EventListener. For Bluetooth errors the system enable
 * request is launched, its result is relayed to the presenter, and BLUETOOTH_REQUESTED is
 * published on a shared subject. onAttach must inject dependencies and find the listener before
 * any callback runs.
 */
package com.privario.nucleussmart.onboarding.ui.fragment

import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.model.ErrorState.BLUETOOTH_REQUESTED
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.onboarding.R
import com.privario.nucleussmart.onboarding.databinding.FragmentErrorGenericBinding
import com.privario.nucleussmart.onboarding.di.NsaOnboardingCommonComponent
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Presenter
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.BLUETOOTH_DISABLED
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.DISCONNECTED
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.GENERAL
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.KEY_EXCHANGE
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.NETWORK_TIME_OUT
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.PPT_TIME_OUT
import com.privario.nucleussmart.onboarding.screen.OnboardingError.Type.UNKNOWN_FAILURE
import com.privario.nucleussmart.onboarding.screen.OnboardingError.View
import com.privario.nucleussmart.onboarding.util.getComponent
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.getLocaleCompat
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.titlecase
import io.reactivex.subjects.Subject
import javax.inject.Inject

/**
 * A Fragment, which is shown as an error during the onboarding process
 */
@Suppress("TooManyFunctions")
class OnboardingErrorFragment : BaseMvpFragment<View, Presenter>(), View, SharedElements {

    /**
     * The Type is stored by ordinal and the Locus by index, so reading them back depends on the
     * same enum order and Locus indices.
     */
    companion object {
        private const val ARG_TYPE = "TYPE"
        private const val ARG_LOCUS_INDEX = "LOCUS_INDEX"
        private const val ARG_ERROR_CODE = "ERROR_CODE"
        private const val ARG_BUTTON_TEXT_CONTINUE = "ARG_BUTTON_TEXT_CONTINUE"

        /**
         * onActivityResult matches this code to route the system Bluetooth-enable result.
         */
        const val REQUEST_ENABLE_BT = 110

        fun newInstance(
            locus: Locus,
            type: Type,
            errorCode: String?,
            buttonTextContinue: Boolean = false
        ): OnboardingErrorFragment =
            OnboardingErrorFragment().apply {
                arguments = Bundle().apply {
                    // If the Type values are reordered, a restored fragment decodes to a different
                    // error type.
                    putInt(ARG_TYPE, type.ordinal)
                    putInt(ARG_LOCUS_INDEX, locus.index)
                    // May be null. It is later passed as a format argument to the message string.
                    putString(ARG_ERROR_CODE, errorCode)
                    putBoolean(ARG_BUTTON_TEXT_CONTINUE, buttonTextContinue)
                }
            }
    }

    /**
     * Filled by diComponent.inject in onAttach. onRequestBle pushes BLUETOOTH_REQUESTED onto it.
     */
    @Inject
    lateinit var errorStateSubject: Subject<ErrorState>

    /**
     * Uses requireBinding, so it is valid only while the fragment's view exists.
     */
    override fun getSharedElements(): List<android.view.View> = listOf(
        binding.btnTryAgain,
        binding.containerRounded
    )

    /**
     * The !! throws if the stored index matches no Locus, and a missing key reads as 0.
     */
    private val locus: Locus by lazy { Locus.find(requireArguments().getInt(ARG_LOCUS_INDEX))!! }

    /**
     * A missing key reads as 0 and so gives the first Type. An ordinal outside Type.values()
     * throws ArrayIndexOutOfBoundsException.
     */
    private val type: Type by lazy { Type.values()[requireArguments().getInt(ARG_TYPE)] }

    override val bindingWrapper = ViewBindingWrapper(
        FragmentErrorGenericBinding::inflate
    )

    private val binding: FragmentErrorGenericBinding
        get() = bindingWrapper.requireBinding()

    private fun getHexLocusColor(laterality: Laterality, locus: Locus): String {
        // requireContext throws if the fragment is not attached.
        return ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(laterality, locus))
    }

    private fun messageRes(type: Type): Int {
        // The when is exhaustive with no else, so adding a Type value stops compilation until it
        // gets a message here.
        return when (type) {
            NETWORK_TIME_OUT ->
                R.string.ppt_error_network
            KEY_EXCHANGE ->
                R.string.ppt_error_key_exchange_with_server
            BLUETOOTH_DISABLED ->
                R.string.ppt_error_bluetooth_disabled
            PPT_TIME_OUT ->
                R.string.ppt_error_timeout
            GENERAL ->
                R.string.ppt_error_general
            DISCONNECTED ->
                R.string.ppt_error_disconnection
            UNKNOWN_FAILURE ->
                R.string.ppt_error_unknown_failure

        }
    }

    override fun createPresenter(): Presenter =
        diComponent.provideOnboardingErrorPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives true only for RESULT_OK. A declined system dialog returns
        // RESULT_CANCELED and therefore gives false.
        when (requestCode) {
            REQUEST_ENABLE_BT -> presenter.processBleEnabled(resultCode == RESULT_OK)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Must run before errorStateSubject or diComponent-provided members are used.
        diComponent.inject(this)

        // A host that does not implement EventListener fails here at attach time rather than on
        // the first close.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)

    }

    override fun onBluetoothReEnabled() {
        eventListener.onCloseError(type)
    }

    @Suppress("ComplexMethod")
    override fun onLateralityChanged(laterality: Laterality) {
        val activity = requireActivity()
        // BLUETOOTH_DISABLED converts its uppercase title to title case in the current locale.
        // Every other type picks the left or right string via getLocusValue when bilateral, and
        // the unilateral string otherwise.
        activity.title = when (type) {
            BLUETOOTH_DISABLED -> {
                activity.getString(R.string.bluetooth_disabled_title_uppercase)
                    .titlecase(activity.resources.configuration.getLocaleCompat())
            }
            else -> {
                val left = activity.getString(R.string.ppt_error_title_verify_your_processor_bilateral_left)
                val right = activity.getString(R.string.ppt_error_title_verify_your_processor_bilateral_right)
                val unilateral = activity.getString(R.string.ppt_error_title_verify_your_processor_unilateral)
                if (laterality is Laterality.Bilateral) getLocusValue(locus, left, right) else unilateral
            }
        }
        // Rebuilds the options menu after the title changes.
        activity.invalidateOptionsMenu()

    }

    override fun onNetworkReEnabled() {
        eventListener.onCloseError(type)
    }

    override fun onRequestBle() {
        // The request is started for result only inside onResolve, and its result comes back with
        // REQUEST_ENABLE_BT.
        startSafeIntent(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), onResolve = { _, intent ->
            this@OnboardingErrorFragment.startActivityForResult(intent, REQUEST_ENABLE_BT)
        })
        // Published unconditionally, whether or not onResolve ran.
        errorStateSubject.onNext(BLUETOOTH_REQUESTED)
    }

    override fun onTryAgain() {
        eventListener.onCloseError(type)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val errorCode = requireArguments().getString(ARG_ERROR_CODE)

        // The error code is passed as a format argument. A message with a %s placeholder shows
        // "null" when the code is absent.
        binding.txtError.text = getString(messageRes(type), errorCode)

        when (type) {
            BLUETOOTH_DISABLED -> {
                binding.imgError.setImageResource(R.drawable.ic_bluetooth_not_enabled_error)
                binding.btnTryAgain.text = getString(R.string.ppt_error_enable_bluetooth)
                // For BLUETOOTH_DISABLED, the button asks the presenter to request Bluetooth
                // instead of retrying.
                binding.btnTryAgain.setOnClickListener {
                    presenter.requestBle()
                }
            }
            else -> {
                // The flag defaults to false, so the label reads "try again" unless newInstance
                // asked for "continue".
                val buttonText = if (requireArguments().getBoolean(ARG_BUTTON_TEXT_CONTINUE)) {
                    R.string.pairing_continue
                } else {
                    R.string.ppt_error_try_again
                }

                binding.btnTryAgain.text = getText(buttonText)
                binding.btnTryAgain.setOnClickListener {
                    presenter.tryAgain()
                }
            }
        }

        // Runs on every view creation, so a recreated view logs the same error again.
        presenter.logPhysicalPresenceTestError(
            type.analyticsDescription,
            locus,
            errorCode
        )
        requireActivity().invalidateOptionsMenu()

    }

    /**
     * Looked up on every access rather than cached.
     */
    private val diComponent: NsaOnboardingCommonComponent
        get() = getComponent(false)

    /**
     * Accessing it before onAttach throws UninitializedPropertyAccessException.
     */
    private lateinit var eventListener: EventListener

    /**
     * Implemented by the host activity, which receives the Type of the error being closed.
     */
    interface EventListener {
        fun onCloseError(type: Type)
    }

}
