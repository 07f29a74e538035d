/*
 * Shows an onboarding pairing error screen. Its message, button label and button action come from
 * arguments that newInstance stores in the fragment's Bundle. On attach it injects dependencies
 * and requires the host activity to implement EventListener. On view creation it fills in the
 * text, wires the button to the presenter and logs the error to analytics. The presenter calls
 * back through the OnboardingError.View methods: Bluetooth, network or retry recovery all end in
 * onCloseError on the host, while onRequestBle opens the system enable-Bluetooth dialog, whose
 * result returns through onActivityResult to the presenter.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.safeIntent
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.screen.OnboardingError
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.view.RoundedCornerLayout
import io.reactivex.subjects.Subject
import javax.inject.Inject

/**
 * Generic fragment for displaying a detailed, localised error to the user with a title and description. Detailed analytics of the error will be submitted upon displaying of this
 * fragment based on [Type].
 */
class OnboardingErrorFragment : BaseFragment<OnboardingError.View, OnboardingError.Presenter>(), SharedElements, OnboardingError.View {

    /**
     * Assigned in onAttach, so the presenter callbacks that use it must not run before the
     * fragment is attached, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var eventListener: EventListener

    /**
     * Receives BLUETOOTH_REQUESTED each time onRequestBle runs.
     */
    @Inject
    lateinit var errorStateSubject: Subject<ErrorState>

    override fun showError(e: OnboardingError.Error) {
        // The qualified super call selects the default showError inherited from
        // OnboardingError.View rather than any other inherited version.
        super<OnboardingError.View>.showError(e)
    }

    override fun getSharedElements(): List<View> {
        // Both views are looked up through requireView, so this throws if called before
        // onCreateView or after the view is destroyed.
        return listOf(requireView().findViewById<Button>(R.id.btn_try_again),
                      requireView().findViewById<RoundedCornerLayout>(R.id.container_rounded)
        )
    }

    /** Provide the presenter associated with this view that controls the view's logic. */
    override fun createPresenter(): OnboardingError.Presenter {
        return getComponent().onboardingErrorPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_error_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup specific text and listeners based on type argument
        requireView().findViewById<TextView>(R.id.txt_error).text = getString(type.messageResId, errorCode)

        // Only BLUETOOTH_DISABLED gets the enable-Bluetooth label and requestBle. Every other type
        // calls tryAgain, even when buttonTextContinue swaps the label; for example, GENERAL with
        // buttonTextContinue true shows the continue text but still retries.
        when (type) {
            Type.BLUETOOTH_DISABLED -> {
                requireView().findViewById<Button>(R.id.btn_try_again).text = getString(R.string.ppt_error_enable_bluetooth)
                requireView().findViewById<Button>(R.id.btn_try_again).setOnClickListener {
                    presenter.requestBle()
                }
            }
            else                    -> {
                requireView().findViewById<Button>(R.id.btn_try_again).text = getText(if (buttonTextContinue) R.string.pairing_preparation_continue else R.string.ppt_error_try_again)
                requireView().findViewById<Button>(R.id.btn_try_again).setOnClickListener {
                    presenter.tryAgain()
                }
            }
        }

        // Runs on every onViewCreated, so a recreated view logs the same error again.
        getComponent().providePairingAnalyticsLogger()
            .logPhysicalPresentTestError(type, locus, errorCode)

        // Force options menu to be recreated
        requireActivity().invalidateOptionsMenu()
    }

    override fun onBluetoothReEnabled() {
        eventListener.onCloseError()
    }

    override fun onNetworkReEnabled() {
        eventListener.onCloseError()
    }

    override fun onTryAgain() {
        eventListener.onCloseError()
    }

    /**
     * The locus colour hex is inserted into the bilateral title strings. getLocusValue chooses the
     * left, right or unilateral string from the laterality and locus. BLUETOOTH_DISABLED ignores
     * all of this and uses a fixed English literal.
     */
    override fun onLateralityChanged(laterality: Laterality) {
        val locusColor = getHexLocusColor(laterality, locus)
        requireActivity().apply {
            title = when (type) {
                Type.BLUETOOTH_DISABLED ->
                    "Bluetooth Disabled"

                else                    ->
                    laterality.getLocusValue(locus,
                                             getString(R.string.ppt_error_title_verify_your_processor_bilateral_left,
                                                       locusColor,
                                                       getString(R.string.ppt_error_title_verify_your_processor_bilateral_left_param_2)),
                                             getString(R.string.ppt_error_title_verify_your_processor_bilateral_right,
                                                       locusColor,
                                                       getString(R.string.ppt_error_title_verify_your_processor_bilateral_left_param_2)),
                                             getString(R.string.ppt_error_title_verify_your_processor_unilateral)
                    )
            }
            // Recreates the options menu so that it reflects the new activity title.
            invalidateOptionsMenu()
        }
    }

    /**
     * Listener through which the host activity is told to close the error.
     */
    interface EventListener {
        fun onCloseError()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result other than RESULT_OK, including the user cancelling the dialog, is passed
            // to the presenter as false.
            REQUEST_ENABLE_BT -> presenter.processBleEnabled(resultCode == Activity.RESULT_OK)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getComponent().inject(this)
        // The host activity must implement EventListener; otherwise attaching fails with
        // TargetCastException.
        eventListener = activity as? EventListener ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onRequestBle() {
        // startActivityForResult is called on the fragment, so the dialog result comes back to
        // this fragment's onActivityResult. The subject below emits whether or not safeIntent
        // started the activity.
        activity?.safeIntent(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), { startActivityForResult(it, REQUEST_ENABLE_BT) })
        errorStateSubject.onNext(ErrorState.BLUETOOTH_REQUESTED)
    }

    /**
     * The different types of errors that can be shown.
     *
     * @param messageResId Message that is shown to user.
     * @param analyticsDescription Analytics identifier for error.
     */
    enum class Type constructor(@StringRes val messageResId: Int, val analyticsDescription: String) {
        /**
         * The Bundle stores entries by ordinal, so reordering or inserting entries changes which
         * type existing arguments resolve to.
         */
        NETWORK_TIME_OUT(R.string.ppt_error_network, "NetworkTimeOutError"),
        KEY_EXCHANGE(R.string.ppt_error_key_exchange_with_server, "KeyExchangeError"),
        BLUETOOTH_DISABLED(R.string.ppt_error_bluetooth_disabled, "BluetoothDisabledError"),
        PPT_TIME_OUT(R.string.ppt_error_timeout, "PptTimeOutError"),
        GENERAL(R.string.ppt_error_general, "General"),
        DISCONNECTED(R.string.ppt_error_disconnection, "Disconnect"),
        UNKNOWN_FAILURE(R.string.ppt_error_unknown_failure, "UnknownError")
    }

    /**
     * Argument keys shared by newInstance and the private getters below.
     */
    companion object {
        private const val ARG_TYPE = "TYPE"
        private const val ARG_LOCUS_INDEX = "LOCUS_INDEX"
        private const val ARG_ERROR_CODE = "ERROR_CODE"
        private const val ARG_BUTTON_TEXT_CONTINUE = "ARG_BUTTON_TEXT_CONTINUE"

        /** Request code for requesting BLE to be enabled. */
        private const val REQUEST_ENABLE_BT = 110

        /**
         * Creates a new instance of [OnboardingErrorFragment] with the specified error [type] and associated [locus].
         */
        fun newInstance(
            locus: Locus, type: Type,
            errorCode: String?,
            buttonTextContinue: Boolean = false,
        ): OnboardingErrorFragment {
            val fragment = OnboardingErrorFragment()
            val args = Bundle().apply {
                // Type is stored as its ordinal and locus as its index; the getters below reverse
                // both conversions.
                putInt(ARG_TYPE, type.ordinal)
                putInt(ARG_LOCUS_INDEX, locus.index)
                // errorCode may be null and is passed as-is to the message format string and to
                // analytics.
                putString(ARG_ERROR_CODE, errorCode)
                putBoolean(ARG_BUTTON_TEXT_CONTINUE, buttonTextContinue)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private val locus: Locus
        get() {
            val index = requireArguments().getInt(ARG_LOCUS_INDEX)
            // A missing key reads as 0. An index that Locus.find cannot resolve fails here with a
            // NullPointerException.
            return Locus.find(index)!!
        }

    private val type: Type
        get() {
            val ordinal = requireArguments().getInt(ARG_TYPE)
            // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
            return Type.values()[ordinal]
        }

    private val errorCode: String?
        get() {
            return requireArguments().getString(ARG_ERROR_CODE)
        }

    private val buttonTextContinue: Boolean
        get() = requireArguments().getBoolean(ARG_BUTTON_TEXT_CONTINUE)

    /**
     * Resolves the colour for this laterality and locus and converts it to a hex string for
     * insertion into the title text.
     */
    private fun getHexLocusColor(laterality: Laterality, locus: Locus): String =
        ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(laterality, locus))
}
