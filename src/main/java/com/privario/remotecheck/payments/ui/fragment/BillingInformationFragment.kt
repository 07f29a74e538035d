/*
 * Collects a payer's email, card, name, country and postal code in an MVP screen, checks each
 * field and hands the assembled billing data to the payment manager once the presenter confirms
 * the payment. Field views are grouped after the view is created and released when it is
 * destroyed. Focus-loss listeners color each field as valid or invalid, while text watchers
 * recompute whether the pay button is enabled. The presenter drives the screen through the View
 * callbacks, and receives pay taps, support-link clicks and activity results. The processing flag
 * and the chosen country are saved with instance state, and the window is marked secure between
 * start and stop.
 */
package com.privario.remotecheck.payments.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.AnalyticsPaymentResult
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.payments.R
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.databinding.FragmentBillingInformationBinding
import com.privario.remotecheck.payments.di.getPaymentsComponent
import com.privario.remotecheck.payments.model.BillingData
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.PaymentInputProblem
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.navigation.RemoteCheckPaymentsNavigation
import com.privario.remotecheck.payments.screen.BillingInformation
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.fixInsetsOnAdjustResize
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import javax.inject.Inject

class BillingInformationFragment :
    BaseMvpFragment<BillingInformation.View, BillingInformation.Presenter>(),
    BillingInformation.View {

    /**
     * Set by injection in onAttach, and used only by onConfirmPayment to submit the payment.
     */
    @Inject
    lateinit var paymentManager: PaymentManager

    override val bindingWrapper: ViewBindingWrapper<FragmentBillingInformationBinding> =
        ViewBindingWrapper(FragmentBillingInformationBinding::inflate)

    /**
     * Groups one field's input, its label and its optional error text. The CVC group has no error
     * view, so any error-text handling skips it.
     */
    private data class FieldViews(
        val input: TextView,
        val label: TextView,
        val errorMessage: View? = null
    )

    private val binding get() = bindingWrapper.requireBinding()
    /**
     * These groups exist only between onViewCreated and onDestroyView, so the fragment holds no
     * views while it has no view hierarchy.
     */
    private var _emailViews: FieldViews? = null
    private var _cardNumberViews: FieldViews? = null
    private var _expiryDateViews: FieldViews? = null
    private var _cvcViews: FieldViews? = null
    private var _nameViews: FieldViews? = null
    private var _zipCodeViews: FieldViews? = null

    /**
     * These non-null accessors throw if used outside the window in which the groups exist.
     */
    private val emailViews get() = _emailViews!!
    private val cardNumberViews get() = _cardNumberViews!!
    private val expiryDateViews get() = _expiryDateViews!!
    private val cvcViews get() = _cvcViews!!
    private val nameViews get() = _nameViews!!
    private val zipCodeViews get() = _zipCodeViews!!

    /**
     * Reads the code of the selected spinner item, or falls back to an empty code when nothing is
     * selected or the item is not a Country.
     */
    private val selectedCountryCode: String
        get() = ((binding.spinnerCountry.selectedItem as? BillingInformation.Country)?.code).orEmpty()

    /**
     * Becomes true in onProcessingPayment and false again on any completion error. It is saved
     * with instance state, and while it is true updatePayButtonEnabled keeps the button disabled.
     */
    private var processingPayment = false
    /**
     * Country code restored in onViewCreated, which onSetAvailableCountries tries to reselect.
     * When it is null, DEFAULT_COUNTRY_CODE is used instead.
     */
    private var savedCountryCode: String? = null

    override fun createPresenter(): BillingInformation.Presenter {
        return getPaymentsComponent().billingInformationPresenter()
    }

    /**
     * Only the request code and the data reach the presenter; the result code is not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.processRequestResult(requestCode, data)
    }

    /**
     * Injection happens right after attach, so paymentManager is set before any view or presenter
     * callback can use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        getPaymentsComponent().inject(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Logs HIDE here to pair with the SHOW that onFreshViewCreated logs.
        getRemoteCheckAnalyticsLogger().logBillingInformation(AnalyticsScreenOperation.HIDE)
    }

    /**
     * If the card view, expiry view or CVC view has no parsed value, orIllegalState throws. The
     * error is logged and routed to the diagnostics flow, and the payment manager is never called.
     * The submission time is logged only when the presenter supplies it.
     */
    override fun onConfirmPayment(paymentDetails: RequiredPaymentDetails, secondsAfterCheckCompleted: Long?) {
        val billingData = try {
            getBillingData()
        } catch (e: IllegalStateException) {
            SLog.e("RC: Payment: Error getting billing data", e)
            showError(BillingInformation.Error.UnexpectedError)
            return
        }

        if (secondsAfterCheckCompleted != null) {
            getRemoteCheckAnalyticsLogger().logPaymentSubmitted(secondsAfterCheckCompleted)
        }

        // The fragment itself is passed as the first argument, together with the presenter's
        // payment details and the billing data from the form.
        paymentManager.confirmPayment(this, paymentDetails, billingData)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared after super so that no field group outlives the destroyed views.
        _emailViews = null
        _cardNumberViews = null
        _expiryDateViews = null
        _cvcViews = null
        _nameViews = null
        _zipCodeViews = null
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()

        getRemoteCheckAnalyticsLogger().logBillingInformation(AnalyticsScreenOperation.SHOW)
    }

    override fun onPaymentSuccessNavigate() {
        // The success result is logged before navigating away from the screen.
        getRemoteCheckAnalyticsLogger().logPaymentResult(AnalyticsPaymentResult.SUCCESS)
        with(requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()) { onPaymentSuccess() }
    }

    /**
     * Disables the button and its label, swaps in the processing text and removes the lock icon,
     * and hides any earlier error. The flag then keeps later updatePayButtonEnabled calls from
     * enabling the button again until showError clears it.
     */
    override fun onProcessingPayment() {
        binding.btnPay.isEnabled = false

        binding.txtPay.apply {
            isEnabled = false
            setText(R.string.billing_information_processing)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        binding.txtError.visibility = View.GONE

        processingPayment = true
    }

    override fun onResume() {
        super.onResume()

        enterFullScreenShowStatusBar(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Both values are read back in onViewCreated when the fragment is recreated.
        outState.putString(STATE_SELECTED_COUNTRY, selectedCountryCode)
        outState.putBoolean(STATE_PROCESSING_PAYMENT, processingPayment)
    }

    /**
     * Replaces the spinner adapter with one whose dropdown rows are shaded gray for the selected
     * country and white for all others.
     */
    override fun onSetAvailableCountries(countries: List<BillingInformation.Country>) {
        binding.spinnerCountry.let { spinner ->
            spinner.adapter = object : ArrayAdapter<BillingInformation.Country>(
                spinner.context,
                R.layout.item_country_spinner,
                countries
            ) {
                init {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }

                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent)

                    // The comparison uses the spinner's selection at the moment each row is drawn,
                    // so the shading follows the current choice.
                    val color = if (position == spinner.selectedItemPosition)
                        R.color.payment_details_gray_background
                    else
                        R.color.white

                    view.setBackgroundColor(ContextCompat.getColor(requireContext(), color))

                    return view
                }
            }

            // Example: if the saved code is absent from the list, indexOfFirst returns -1 and the
            // first country is selected.
            val initialIndex = countries
                .indexOfFirst { it.code == (savedCountryCode ?: DEFAULT_COUNTRY_CODE) }

            spinner.setSelection(if (initialIndex >= 0) initialIndex else 0)
        }
    }

    override fun onSetDefaultEmail(email: String) {
        // The email is filled in only when the field is empty, so text the user typed or restored
        // text is not overwritten. It is validated at once so the field shows its coloring.
        if (binding.editEmail.text.isNullOrEmpty()) {
            binding.editEmail.setText(email)

            validateEmail()
        }
    }

    override fun onSetPaymentAmount(amount: String) {
        binding.txtPay.apply {
            // The amount is formatted into the pay label, and the lock icon is placed on its left.
            // onProcessingPayment later removes that icon.
            text = getString(R.string.billing_information_pay, amount)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_payment_lock, 0, 0, 0)
        }
    }

    override fun onShowCustomerSupport(url: String) {
        // The customer-service SHOW event is logged before the URL is opened.
        getRemoteCheckAnalyticsLogger().logPaymentCustomerService(AnalyticsScreenOperation.SHOW)
        startSafeUriIntent(url)
    }

    override fun onShowHomeScreen() {
        with(requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()) { onNavigateToHome() }
    }

    override fun onStart() {
        super.onStart()

        // Prevent screenshots, recent apps overview, etc.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Make sure everything is set to initial state
        validateAllEnteredValues()
        updateCvcFilters()
        updatePayButtonEnabled()
    }

    /**
     * Clears the secure flag before super, mirroring the order in onStart.
     */
    override fun onStop() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        super.onStop()
    }

    /**
     * The field groups are built before the listeners are attached, because the listeners validate
     * through them. Saved state is read last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep the layout insets correct when the window resizes for the keyboard
        view.fixInsetsOnAdjustResize()

        // The local copy shadows the property so the long setup block does not call requireBinding
        // over and over.
        val binding = binding

        binding.toolbar.setupToolbar()

        _emailViews = FieldViews(binding.editEmail, binding.txtEmail, binding.txtEmailError)
        _cardNumberViews = FieldViews(binding.editCardNumber, binding.txtCardNumber, binding.txtCardNumberError)
        _expiryDateViews = FieldViews(binding.editExpiryDate, binding.txtExpiryDate, binding.txtExpiryDateError)
        // No error-text view is passed for CVC, so setValidationState would never show error text
        // for it.
        _cvcViews = FieldViews(binding.editCvc, binding.txtSecurityCode)
        _nameViews = FieldViews(binding.editName, binding.txtName, binding.txtNameError)
        _zipCodeViews = FieldViews(binding.editZipCode, binding.txtZipCode, binding.txtZipCodeError)

        // Coloring happens only when focus leaves the field, while the pay button is rechecked on
        // every edit.
        binding.editEmail.apply {
            doAfterFocusLost { validateEmail() }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = updatePayButtonEnabled()
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
            })
        }

        binding.editCardNumber.apply {
            setErrorColor(ContextCompat.getColor(view.context, R.color.payment_text_light_gray))

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Update card brand icon as the number changes
                    binding.imgCardBrand.setImageResource(binding.editCardNumber.cardBrand.icon)
                    updatePayButtonEnabled()
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
            })

            // When the card field loses focus, the CVC length limit and icon follow the card
            // brand. A non-blank CVC is checked again because the limit may now be different.
            doAfterFocusLost {
                validateCardNumber()
                updateCvcFilters()

                // If there is value in CVC field, re-validate including new CVC max length
                if (!binding.editCvc.text.isNullOrBlank()) {
                    validateCvc()
                }
            }
        }

        binding.editExpiryDate.apply {
            setErrorColor(ContextCompat.getColor(view.context, R.color.payment_text_light_gray))

            doAfterFocusLost { validateExpiryDate() }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = updatePayButtonEnabled()
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
            })
        }

        binding.editCvc.apply {
            doAfterFocusLost { validateCvc() }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = updatePayButtonEnabled()
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
            })
        }

        binding.editName.apply {
            doAfterFocusLost { validateName() }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = updatePayButtonEnabled()
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
            })
        }

        // The listener is a property defined further down and is initialized when the fragment is
        // constructed, so it is ready by this call.
        binding.spinnerCountry.setOnItemSelectedListener(onCountrySelectedListener)

        binding.editZipCode.apply {
            doAfterFocusLost { validateZipCode() }

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) = updatePayButtonEnabled()
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
            })
        }

        // Clearing focus first fires the focus-loss validation of the field being edited and hides
        // the keyboard, and only then does the presenter start the payment.
        binding.btnPay.setOnClickListener {
            requireActivity().currentFocus?.let {
                it.clearFocus()
                ViewUtils.hideSoftInput(it)
            }

            presenter.processPay()
        }

        binding.btnCancel.let {
            // Cancel is styled as a link and leads to the same onCancel as the toolbar and the
            // back press.
            with(FormatUtils) { it.showAsLink() }

            it.setOnClickListener { onCancel() }
        }

        with(FormatUtils) {
            binding.txtSupport.setTextWithLink(
                textResId = R.string.payment_details_support,
                linkColorResId = R.color.link_white
            ) {
                // The support link click goes to the presenter rather than opening anything here.
                presenter.processCustomerServiceClick()
            }
        }

        // Kept so that onSetAvailableCountries can reselect the country after the fragment is
        // recreated.
        savedCountryCode = savedInstanceState?.getString(STATE_SELECTED_COUNTRY)

        processingPayment = savedInstanceState?.getBoolean(STATE_PROCESSING_PAYMENT) ?: false
        // If the state was saved while a payment was running, the presenter is told the screen
        // came back in that state.
        if (processingPayment) {
            presenter.processRestoredInPaymentProcessing()
        }
    }

    /**
     * Every completion error logs its analytics result, clears the processing flag and rechecks
     * the pay button. Input issues highlight fields. Other outcomes show a message built from the
     * no-connection text, the payment issue's own message, or null for any other outcome.
     * Unexpected errors open the diagnostics dialog instead.
     */
    override fun showError(e: BillingInformation.Error) {
        when (e) {
            is BillingInformation.Error.PaymentCompletionError -> {
                // Do everything common for all completion errors
                getRemoteCheckAnalyticsLogger().logPaymentResult(getAnalyticsPaymentResult(e.outcome))
                processingPayment = false
                updatePayButtonEnabled()

                when (val outcome = e.outcome) {
                    is PaymentCompletionOutcome.InputIssue -> showInputError(outcome.problems)
                    else -> {
                        val msg = when (outcome) {
                            is PaymentCompletionOutcome.ConnectionIssue ->
                                getString(R.string.billing_information_error_no_connection)
                            is PaymentCompletionOutcome.PaymentIssue -> outcome.message
                            else -> null
                        }

                        binding.txtError.apply {
                            text = getString(R.string.billing_information_error, msg)
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
            is BillingInformation.Error.UnexpectedError -> {
                // Go to diagnostics flow
                with(requireActivity().getNavigation<DiagnosticsContainerNavigation>()) {
                    showDiagnosticsDialogInContainer("Billing Information")
                }
            }
        }
    }

    /**
     * Turns a missing value into an IllegalStateException that names the field. onConfirmPayment
     * catches this exception.
     */
    private fun <T : Any> T?.orIllegalState(fieldName: String): T {
        if (this == null) {
            throw IllegalStateException("$fieldName is null")
        }

        return this
    }

    /**
     * Email, name and postal code are the raw field text without trimming. Card number, expiry and
     * CVC come from the parsed values of the custom views. The expiry pair is read twice, taking
     * first as the month and second as the year.
     */
    private fun getBillingData(): BillingData {
        return BillingData(
            email = binding.editEmail.text.toString(),
            cardNumber = binding.editCardNumber.cardNumber.orIllegalState("Card number"),
            expiryMonth = binding.editExpiryDate.validDateFields.orIllegalState("Expiry date").first,
            expiryYear = binding.editExpiryDate.validDateFields.orIllegalState("Expiry date").second,
            cvc = binding.editCvc.cvcValue.orIllegalState("CVC"),
            name = binding.editName.text.toString(),
            country = selectedCountryCode,
            postalCode = binding.editZipCode.text.toString()
        )
    }

    /**
     * Maps each outcome to its analytics value one to one. Because the when is used as an
     * expression, the compiler requires every outcome to be handled.
     */
    private fun getAnalyticsPaymentResult(outcome: PaymentCompletionOutcome): AnalyticsPaymentResult {
        return when (outcome) {
            is PaymentCompletionOutcome.InputIssue -> {
                AnalyticsPaymentResult.INPUT_USSUE
            }
            is PaymentCompletionOutcome.PaymentIssue -> {
                AnalyticsPaymentResult.PAYMENT_ISSUE
            }
            PaymentCompletionOutcome.ConnectionIssue -> {
                AnalyticsPaymentResult.CONNECTION_ISSUE
            }
            PaymentCompletionOutcome.UserCancelled -> {
                AnalyticsPaymentResult.USER_CANCELLED
            }
            PaymentCompletionOutcome.Success -> {
                AnalyticsPaymentResult.SUCCESS
            }
        }
    }

    /**
     * The postal code's minimum length depends on the country. Example: "1234" passes for a non-US
     * country (2 or more) but fails once US is picked (5 or more), so a filled code is checked
     * again.
     */
    private val onCountrySelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            validateZipCodeIfNotEmpty()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            validateZipCodeIfNotEmpty()
        }

        private fun validateZipCodeIfNotEmpty() {
            // An empty postal code is left uncolored so that a field the user has not touched is
            // not marked red.
            if (!binding.editZipCode.text.isNullOrEmpty()) {
                validateZipCode()
            }
            updatePayButtonEnabled()
        }
    }

    /**
     * The problems are checked in the order postal code, CVC, expiry, and focus goes to the last
     * match. Example: ZIP_CODE_INVALID together with CARD_EXPIRED moves focus to the expiry field.
     */
    private fun showInputError(problems: List<PaymentInputProblem>) {
        val focusItem = mutableListOf<View>()

        if (problems.contains(PaymentInputProblem.ZIP_CODE_INVALID)) {
            // ZIP code is invalid, highlight it and move attention there
            setValidationState(zipCodeViews, false)
            focusItem += zipCodeViews.input
        }

        if (problems.contains(PaymentInputProblem.CVC_INCORRECT)) {
            // Highlight the entire CVC field without an error text
            setFieldColors(cvcViews, false, R.color.billing_information_default)

            focusItem += cvcViews.input
        }

        if (problems.contains(PaymentInputProblem.CARD_EXPIRED)) {
            // Card expiry date is wrong. Highlight date and introduce date error
            setValidationState(expiryDateViews, false)

            focusItem += expiryDateViews.input
        }

        if (focusItem.isNotEmpty()) {
            // Move focus to the last problematic field
            focusItem.last().apply {
                // Notifies the parent that this field wants focus, rather than calling
                // requestFocus on the field itself.
                parent?.requestChildFocus(this, this)
            }
        }
    }

    /**
     * Only non-empty fields are checked, so empty ones keep their neutral look after a restart.
     */
    private fun validateAllEnteredValues() {
        // When starting the app with restored data, need to make sure view matches the input.

        if (!binding.editEmail.text.isNullOrEmpty()) {
            validateEmail()
        }

        if (!binding.editCardNumber.text.isNullOrEmpty()) {
            validateCardNumber()
        }

        if (!binding.editExpiryDate.text.isNullOrEmpty()) {
            validateExpiryDate()
        }

        if (!binding.editCvc.text.isNullOrEmpty()) {
            validateCvc()
        }

        if (!binding.editName.text.isNullOrEmpty()) {
            validateName()
        }

        if (!binding.editZipCode.text.isNullOrEmpty()) {
            validateZipCode()
        }
    }

    /**
     * The navigation icon and the back press both lead to onCancel, and the demo-mode menu item is
     * added to this toolbar.
     */
    private fun Toolbar.setupToolbar() {
        setToolbarTopMarginInWindow(this)

        setNavigationOnClickListener {
            onCancel()
        }

        onBackPressedHandler = {
            onCancel()
        }

        setupDemoModeMenuItem(this@setupToolbar)
    }

    /**
     * Returns to the payment details screen and logs that this screen was cancelled.
     */
    private fun onCancel() {
        with(requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()) { onShowPaymentDetails() }
        getRemoteCheckAnalyticsLogger().logBillingInformation(AnalyticsScreenOperation.CANCELLED)
    }

    private fun isEmailValid(): Boolean {
        val email = binding.editEmail.text

        // A blank value fails before the platform email pattern is applied.
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Both checks rely on the custom views' own parsing of what was entered.
     */
    private fun isCardNumberValid() = binding.editCardNumber.isCardNumberValid

    private fun isExpiryDateValid() = binding.editExpiryDate.isDateValid

    private fun isCvcValid(): Boolean {
        // The CVC counts as valid whenever the view produces a parsed value.
        return binding.editCvc.cvcValue != null
    }

    private fun isNameValid(): Boolean {
        val name = binding.editName.text

        // Example: " A " trims to "A", which has length 1, so it is invalid; "Al" is valid.
        return name != null && name.trim().length >= 2
    }

    /**
     * The trimmed length must lie between the country minimum and the resource maximum. With null
     * text the comparison is null in range, which is false. Example: "1234" with US gives 4, which
     * is outside 5..max, so it is invalid.
     */
    private fun isZipCodeValid(): Boolean {
        val minLength = if (selectedCountryCode == US_COUNTRY_CODE) 5 else 2
        val maxLength = resources.getInteger(R.integer.zip_code_max_length)

        return binding.editZipCode.text?.trim()?.length in minLength..maxLength
    }

    /**
     * The button is enabled only when no payment is running and all six checks pass. The label's
     * enabled state mirrors the button's.
     */
    private fun updatePayButtonEnabled() {
        binding.btnPay.isEnabled = !processingPayment &&
            isEmailValid() &&
            isCardNumberValid() &&
            isExpiryDateValid() &&
            isCvcValid() &&
            isNameValid() &&
            isZipCodeValid()

        binding.txtPay.isEnabled = binding.btnPay.isEnabled
    }

    private fun validateEmail() {
        setValidationState(emailViews, isEmailValid())
    }

    private fun validateCardNumber() {
        setValidationState(cardNumberViews, isCardNumberValid())
    }

    private fun validateExpiryDate() {
        setValidationState(expiryDateViews, isExpiryDateValid())
    }

    private fun validateCvc() {
        // CVC validation doesn't have its own text, so always show it without error message.
        setFieldColors(cvcViews, isCvcValid(), R.color.billing_information_default)
    }

    private fun validateName() {
        setValidationState(nameViews, isNameValid())
    }

    private fun validateZipCode() {
        setValidationState(zipCodeViews, isZipCodeValid())
    }

    /**
     * Replaces the whole filter array with a single length limit taken from the card brand, and
     * puts the brand's CVC icon at the end of the field.
     */
    private fun updateCvcFilters() {
        binding.editCvc.filters = arrayOf(InputFilter.LengthFilter(binding.editCardNumber.cardBrand.maxCvcLength))
        binding.editCvc.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            binding.editCardNumber.cardBrand.cvcIcon,
            0
        )
    }

    /**
     * Sets the view's only focus listener, replacing any earlier one, and runs the action only
     * when focus is lost.
     */
    private fun View.doAfterFocusLost(action: () -> Unit) {
        setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                action()
            }
        }
    }

    /**
     * Leaves the field untouched when the fragment has no context. Otherwise it colors the field
     * and sets the check or error icon.
     */
    private fun setValidationState(views: FieldViews, isValid: Boolean) {
        val appContext = context ?: return

        setFieldColors(views, isValid)

        val iconId = if (isValid) R.drawable.ic_valid else R.drawable.ic_error
        val icon = ContextCompat.getDrawable(appContext, iconId)

        // All compound drawables are replaced, with only the end one set. This is why validateCvc
        // uses setFieldColors and leaves the brand icon on the CVC field in place.
        icon?.let { views.input.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null) }

        views.errorMessage?.run {
            // Show error only if the field is invalid and not empty, so an erroneous field
            // can be cleared without seeing the error.
            val hasError = !isValid && views.input.text?.isNotEmpty() == true

            visibility = if (hasError) View.VISIBLE else View.GONE
        }
    }

    /**
     * An invalid field gives both the background and the label the error color. A valid field
     * tints the background with validColor and makes the label light gray.
     */
    private fun setFieldColors(
        views: FieldViews,
        isValid: Boolean,
        @ColorRes validColor: Int = R.color.billing_information_valid
    ) {
        // Should be non-null, otherwise bail out
        val appContext = context ?: return

        // mutate gives this field its own drawable state, so tinting it does not change other
        // fields that use the same resource.
        val field = ContextCompat.getDrawable(appContext, R.drawable.bg_billing_input)?.mutate() ?: return

        val fieldColor = if (!isValid) {
            ContextCompat.getColor(appContext, R.color.billing_information_error)
        } else {
            ContextCompat.getColor(appContext, validColor)
        }

        val labelColor = if (!isValid) {
            fieldColor
        } else {
            ContextCompat.getColor(appContext, R.color.payment_text_light_gray)
        }

        DrawableCompat.setTint(DrawableCompat.wrap(field), fieldColor)
        views.input.background = field
        views.label.setTextColor(labelColor)
    }

    companion object {

        /**
         * Both constants are "US". One chooses the initial spinner entry, and the other sets the
         * stricter postal code minimum.
         */
        private const val DEFAULT_COUNTRY_CODE = "US"
        private const val US_COUNTRY_CODE = "US"

        /**
         * Bundle keys written in onSaveInstanceState and read in onViewCreated.
         */
        private const val STATE_SELECTED_COUNTRY = "selected_country"
        private const val STATE_PROCESSING_PAYMENT = "processing_payment"

        fun newInstance(): BillingInformationFragment = BillingInformationFragment()
    }
}
