/*
 * Collects a new dependent's first name, last name and date of birth, or lets the user choose a
 * temporary helper instead, and passes the choice to the host activity through EventListener. The
 * host activity must implement EventListener, and the fragment must be built with newInstance so
 * that the unilateral flag is in its arguments. The date comes only from a DatePickerDialog, which
 * writes into a shared Calendar that submit reads later. An Rx stream over the three fields keeps
 * the submit button enabled only while all of them are filled. Both the button and the keyboard
 * Done action call submit.
 */
package com.privario.nucleussmart.uplift.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.privario.cdm.CDMDependentRelationshipRole
import com.privario.cds.account.AccountUpliftInformation
import com.privario.cds.account.Person
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.FormatUtils
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.uplift.R
import com.privario.nucleussmart.uplift.databinding.FragmentRecipientInformationBinding
import com.privario.nucleussmart.uplift.model.AnalyticsAccountUpliftSelection
import com.privario.nucleussmart.uplift.screen.RecipientInformation
import com.privario.nucleussmart.uplift.util.component
import com.privario.sabretooth.model.DateOfBirth
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.ViewUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import java.text.SimpleDateFormat
import java.util.Calendar

class RecipientInformationFragment : BaseMvpFragment<RecipientInformation.View, RecipientInformation.Presenter>(), RecipientInformation.View, SharedElements {

    interface EventListener {
        fun onUpliftConfirmed(upliftInformation: AccountUpliftInformation)
    }

    /**
     * Set in onAttach, before any view callback can use it.
     */
    private lateinit var eventListener: EventListener

    /**
     * Holds the field-watching subscription created in onViewCreated, which refers to the
     * binding's views.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Starts at the time the fragment is created. It also seeds the picker's initial date, so
     * reopening the dialog shows the last date picked.
     */
    private val dateOfBirthCalendar: Calendar = Calendar.getInstance()

    override val bindingWrapper = ViewBindingWrapper(FragmentRecipientInformationBinding::inflate)
    private val binding get() = bindingWrapper.requireBinding()
    
    /**
     * Reads the flag that newInstance stores; requireArguments throws if the fragment was created
     * without arguments.
     */
    private val isUnilateral: Boolean
        get() = requireArguments().getBoolean(ARG_IS_UNILATERAL)

    override fun createPresenter(): RecipientInformation.Presenter = component.recipientInformationPresenter()

    override fun getSharedElements(): List<LinearLayout> = listOf(binding.containerTop)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at once with TargetCastException if the host activity does not implement
        // EventListener, so later callbacks can use eventListener directly.
        eventListener = activity as? EventListener ?:
                throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onDestroyView() {
        // Cleared before super so the subscription stops touching views that are going away.
        // clear, unlike dispose, leaves the composite usable for the next onViewCreated.
        disposables.clear()

        super.onDestroyView()
    }

    override fun onShowHelp() {
        with(binding) {
            // Disabling the button means the reveal animation can only run once.
            btnHelp.isEnabled = false

            ViewUtils.animateChanges(containerMain, {
                txtHelp.isVisible = true
                btnTemporarilyHelping.isVisible = true
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().title = getString(R.string.uplift_recipient_information_title)

        binding.apply {
            btnHelp.apply {
                text = FormatUtils.getUnderlinedString(getString(R.string.uplift_recipient_information_btn_help))

                setOnClickListener {
                    presenter.handleHelp()
                }
            }

            // Month arrives zero-based, as Calendar stores it, so it is set unchanged; submit adds
            // one when building DateOfBirth.
            val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                dateOfBirthCalendar.apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DATE, day)
                }

                // The visible text only shows the chosen date and signals to the enable check that
                // a date exists; submit reads the Calendar, not this text.
                editDateOfBirth.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(dateOfBirthCalendar.time))
            }

            editDateOfBirth.setOnClickListener {
                // Hides the keyboard so it does not sit over the dialog.
                ViewUtils.hideSoftInput(containerTop)

                DatePickerDialog(
                    requireActivity(),
                    dateSetListener,
                    dateOfBirthCalendar.get(Calendar.YEAR),
                    dateOfBirthCalendar.get(Calendar.MONTH),
                    dateOfBirthCalendar.get(Calendar.DATE)
                ).apply {
                    // Stops the picker from offering future birth dates.
                    datePicker.maxDate = System.currentTimeMillis()

                    show()
                }
            }

            // Pressing Done on the keyboard submits only while the submit button is enabled, so
            // both paths require the same filled-in fields.
            editDateOfBirth.setOnEditorActionListener { _, action, _ ->
                when (action) {
                    EditorInfo.IME_ACTION_DONE -> {
                        // Returns true even when nothing is submitted, so the Done action is
                        // always consumed.
                        if (btnSubmit.isEnabled) submit()
                        true
                    }
                    else -> false
                }
            }

            // textChanges emits the current text on subscribe, so the button state is set
            // immediately, disabled while the fields are empty. Names must contain a
            // non-whitespace character; the date only needs to be non-empty because only the
            // picker fills it.
            disposables += Observable.combineLatest(
                RxTextView.textChanges(editFirstName),
                RxTextView.textChanges(editLastName),
                RxTextView.textChanges(editDateOfBirth),
                Function3<CharSequence, CharSequence, CharSequence, Boolean> {
                    firstName, lastName, dateOfBirth ->

                    firstName.isNotBlank()
                        && lastName.isNotBlank()
                        && dateOfBirth.isNotEmpty()
                }
            ).subscribe { enabled ->
                binding.btnSubmit.isEnabled = enabled
            }

            textConsent.text = getString(if (isUnilateral) R.string.uplift_recipient_information_consent_unilateral else R.string.uplift_recipient_information_consent_bilateral)

            btnSubmit.setOnClickListener {
                submit()
            }

            btnTemporarilyHelping.setOnClickListener {
                // The label makes the fragment the explicit receiver for component inside the
                // binding.apply block.
                this@RecipientInformationFragment.component
                    .provideUpliftAnalyticsLogger()
                    .logWhoseProcessorChoice(AnalyticsAccountUpliftSelection.TEMPORARY_PERSON)

                SLog.i("Account uplift: selected temporary user")
                // Null recipient and role mark the temporary-helper choice, unlike submit, which
                // fills both.
                eventListener.onUpliftConfirmed(AccountUpliftInformation(recipient = null, relationshipRole = null))
            }
        }
    }

    override fun showError(e: RecipientInformation.Error) {
        super.showError(e)
    }

    /**
     * If no date was picked, the calendar still holds its creation time, so callers submit only
     * once the date field has been filled by the picker.
     */
    private fun submit() {
        ViewUtils.hideSoftInput(binding.containerTop)

        // Calendar months are zero-based, and DateOfBirth takes them one-based. For example,
        // picking 5 March stores MONTH 2, so month becomes 3.
        val dateOfBirth = DateOfBirth(
            year = dateOfBirthCalendar.get(Calendar.YEAR),
            month = dateOfBirthCalendar.get(Calendar.MONTH) + 1,
            day = dateOfBirthCalendar.get(Calendar.DATE)
        )

        // Names are taken as typed; blankness was already checked by the enable stream, but they
        // are not trimmed.
        val person = Person(
            firstName = binding.editFirstName.text.toString(),
            lastName = binding.editLastName.text.toString(),
            dateOfBirth = dateOfBirth
        )

        val role = CDMDependentRelationshipRole()

        SLog.i("Account uplift: selected new dependent")
        eventListener.onUpliftConfirmed(AccountUpliftInformation(person, role))
    }

    companion object {
        private const val ARG_IS_UNILATERAL = "IS_UNILATERAL"

        /**
         * The flag travels in the arguments Bundle, so it survives the fragment being recreated by
         * the system.
         */
        fun newInstance(isUnilateral: Boolean): RecipientInformationFragment {
            return RecipientInformationFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_UNILATERAL, isUnilateral)
                }
            }
        }
    }

}
